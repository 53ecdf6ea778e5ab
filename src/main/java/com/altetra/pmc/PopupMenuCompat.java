/*
 * Popup menu abstraction over Android Menu, MenuInflater and MenuItem whose concrete class is
 * chosen by newInstance from the running API level. Callers get an instance, inflate a menu
 * resource into it, register a click listener, then show or dismiss it.
 */
package com.altetra.pmc;

import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class PopupMenuCompat
{
    private Context context;

    protected PopupMenuCompat( Context context )
    {
        this.context = context;
    }

    public static PopupMenuCompat newInstance( Context context, View anchor )
    {
        // The anchor view reaches only HoneycombHelper: on API level 11 or later that class is
        // built, while on level 10 a DonutHelper is built from the context alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new HoneycombHelper( context, anchor ) : new DonutHelper( context );
    }

    public interface OnMenuItemClickListener
    {
        public boolean onMenuItemClick( MenuItem item );
    }

    public Context getContext()
    {
        return context;
    }

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract void inflate( int id );

    public abstract void setOnMenuItemClickListener( OnMenuItemClickListener listener );

    public abstract void show();

    public abstract void dismiss();
}

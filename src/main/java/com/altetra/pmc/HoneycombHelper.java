/*
 * Puts the platform PopupMenu behind the compat interface: the menu is anchored to the given view,
 * and every call, including show and dismiss, goes straight to it.
 */
package com.altetra.pmc;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

class HoneycombHelper extends PopupMenuCompat
{
    private PopupMenu popupMenu;

    HoneycombHelper( Context context, View anchor )
    {
        super( context );
        popupMenu = new PopupMenu( context, anchor );
    }

    @Override
    public Menu getMenu()
    {
        return popupMenu.getMenu();
    }

    @Override
    public MenuInflater getMenuInflater()
    {
        return popupMenu.getMenuInflater();
    }

    @Override
    public void inflate( int id )
    {
        popupMenu.inflate( id );
    }

    @Override
    public void setOnMenuItemClickListener( final OnMenuItemClickListener listener )
    {
        // Wraps the compat listener in a platform one whose boolean result is passed back
        // unchanged; a later call replaces the earlier wrapper.
        popupMenu.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick( MenuItem item )
            {
                return listener.onMenuItemClick( item );
            }
        } );
    }

    @Override
    public void show()
    {
        popupMenu.show();
    }

    @Override
    public void dismiss()
    {
        popupMenu.dismiss();
    }
}

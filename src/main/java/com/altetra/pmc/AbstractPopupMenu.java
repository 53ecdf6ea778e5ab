/*
 * Package-private base for a popup menu generic over its menu type M and inflater type MI. It
 * keeps the Context given at construction, and subclasses supply the menu, inflation, click
 * listener, show and dismiss.
 */
package com.altetra.pmc;

import android.content.Context;

abstract class AbstractPopupMenu<M, MI>
{
    private Context context;

    protected AbstractPopupMenu( Context context )
    {
        this.context = context;
    }

    public interface OnMenuItemClickListener
    {
        public <MI> boolean onMenuItemClick( MI item );
    }

    public Context getContext()
    {
        return context;
    }

    public abstract M getMenu();

    public abstract MI getMenuInflater();

    public abstract void inflate( int id );

    public abstract void setOnMenuItemClickListener( OnMenuItemClickListener listener );

    public abstract void show();

    public abstract void dismiss();
}

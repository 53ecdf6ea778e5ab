/*
 * Shows a menu's items as a plain list dialog instead of an anchored popup. A PopupMenu on a new,
 * unattached View only holds the items and supplies the inflater, so inflate and getMenu fill and
 * expose it as usual. show() then copies the item titles, in menu order, into an AlertDialog, and
 * a tap on row n hands item n of the same menu to the listener.
 */
package com.altetra.pmc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Before Honeycomb there is no popup menu: the items are listed in a dialog.
 */
class DonutHelper extends PopupMenuCompat
{
    /**
     * Anchored to a View that is never placed in a layout; it is only asked for its menu and
     * inflater and is never shown.
     */
    private PopupMenu menuHolder;
    private OnMenuItemClickListener listener;
    private AlertDialog dialog;

    DonutHelper( Context context )
    {
        super( context );
        menuHolder = new PopupMenu( context, new View( context ) );
    }

    @Override
    public Menu getMenu()
    {
        return menuHolder.getMenu();
    }

    @Override
    public MenuInflater getMenuInflater()
    {
        return menuHolder.getMenuInflater();
    }

    @Override
    public void inflate( int id )
    {
        menuHolder.inflate( id );
    }

    @Override
    public void setOnMenuItemClickListener( OnMenuItemClickListener listener )
    {
        this.listener = listener;
    }

    @Override
    public void show()
    {
        // Titles are read when show() runs, so items added afterwards appear only on the next
        // show().
        final Menu menu = getMenu();
        CharSequence[] titles = new CharSequence[menu.size()];
        for ( int i = 0; i < titles.length; i++ )
        {
            titles[i] = menu.getItem( i ).getTitle();
        }
        dialog = new AlertDialog.Builder( getContext() ).setItems( titles, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface d, int which )
            {
                // The listener is read at tap time, so one set after show() still gets the click;
                // with none, the tap only closes the dialog.
                if ( listener != null )
                {
                    listener.onMenuItemClick( menu.getItem( which ) );
                }
            }
        } ).show();
    }

    @Override
    public void dismiss()
    {
        // Before the first show() there is no dialog, so this does nothing; after several show()
        // calls it closes only the latest dialog.
        if ( dialog != null )
        {
            dialog.dismiss();
        }
    }
}

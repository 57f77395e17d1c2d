/*
 * Item click handler for the film editor grid that opens the clip menu for the tapped position on
 * the grid's host.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
    GridItemClickListener(AFilmEditorGrid g) {
        grid = g;
    }

    private AFilmEditorGrid grid;

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        FilmMenuHelper.showClipMenu(grid.host, pos);
    }
}

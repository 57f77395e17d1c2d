/*
 * Starts a film export when run: marks the export screen as exporting, then builds an ExportTask
 * from the folder, title and zip flag given at construction.
 */
package com.dorlanix.vfs.film_ui;

final class ExportStartRunnable implements Runnable {
    public ExportStartRunnable(AFilmExport export, String folderPath, String filmTitle, boolean exportToZip) {
        this.export = export;
        this.folderPath = folderPath;
        this.filmTitle = filmTitle;
        this.exportToZip = exportToZip;
    }

    private AFilmExport export;

    private String filmTitle;

    private String folderPath;

    private boolean exportToZip;

    @Override
    public final void run() {
        export.setExporting(true);
        // The task is kept in the static pendingExport and then executed with an empty argument
        // array.
        AFilmExport.pendingExport = new ExportTask(export, folderPath, filmTitle, export.activity, exportToZip);
        AFilmExport.pendingExport.execute(new String[0]);
    }
}

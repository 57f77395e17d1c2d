package com.dorlanix.vfs.film_ui;

final class ExportStartRunnable implements Runnable {
    public ExportStartRunnable(AFilmExport s, String path, String p, boolean e) {
        export = s;
        this.path = path;
        this.p = p;
        this.e = e;
    }

    private AFilmExport export;

    private String p;

    private String path;

    private boolean e;

    @Override
    public final void run() {
        // The exporting flag is set before the task exists, and the task is stored statically
        // before execute.
        export.setExporting(true);
        ExportTask exportResult = new ExportTask(export, path, p, export.activity, e);
        AFilmExport.pendingExport = exportResult;
        AFilmExport.pendingExport.execute(new String[0]);
    }
}

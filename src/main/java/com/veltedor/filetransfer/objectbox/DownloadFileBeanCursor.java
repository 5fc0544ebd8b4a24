package com.veltedor.filetransfer.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.b.a_2;

public final class DownloadFileBeanCursor extends Cursor<DownloadFileBean> {
    private final static DownloadFileBeanEntity.DownloadFileBeanIdGetter idGetter = DownloadFileBeanEntity.idGetter;
    /**
     * Copied once from the entity's property objects when this class initializes.
     */
    private final static int fidColumnIndex = DownloadFileBeanEntity.fidProperty.c;
    private final static int fileNameColumnIndex = DownloadFileBeanEntity.fileNameProperty.c;


    public DownloadFileBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DownloadFileBeanEntity.instance, boxStore);
    }

    /**
     * Builds one cursor per transaction and cursor value; registered as
     * DownloadFileBeanEntity.cursorFactory.
     */
    static final class DownloadFileBeanCursorFactory implements a_2<DownloadFileBean> {
        @Override
        public Cursor<DownloadFileBean> a(Transaction tx, long cursor, BoxStore boxStore) {
            return new DownloadFileBeanCursor(tx, cursor, boxStore);
        }
    }


}

/*
 * ObjectBox cursor binding for DownloadFileBean. The entity's shared factory creates one per
 * transaction. Ids are read through the entity's id getter, and column indices come from the
 * property ids in DownloadFileBeanEntity.
 */
package com.veltedor.filetransfer.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DownloadFileBeanCursor extends Cursor<DownloadFileBean> {
    private final static DownloadFileBeanEntity.DownloadFileBeanIdGetter idGetter = DownloadFileBeanEntity.idGetter;
    /**
     * Read at class load from the Property ids, 2 for fid and 3 for fileName, so renumbering them
     * in DownloadFileBeanEntity changes these indices.
     */
    private final static int fidColumnIndex = DownloadFileBeanEntity.fidProperty.id;
    private final static int fileNameColumnIndex = DownloadFileBeanEntity.fileNameProperty.id;


    public DownloadFileBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DownloadFileBeanEntity.instance, boxStore);
    }

    @Override
    protected long getId(DownloadFileBean entity) {
        // Reads the public id field directly; ObjectBox treats 0 as not yet stored.
        return idGetter.getId(entity);
    }

    /**
     * The app opens no store, so nothing is ever put through this cursor.
     */
    @Override
    public long put(DownloadFileBean entity) {
        throw new UnsupportedOperationException("no ObjectBox store is opened");
    }

    /**
     * Holds no state; one shared instance is kept in DownloadFileBeanEntity.cursorFactory.
     */
    static final class DownloadFileBeanCursorFactory implements CursorFactory<DownloadFileBean> {
        @Override
        public Cursor<DownloadFileBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DownloadFileBeanCursor(tx, cursor, boxStore);
        }
    }


}

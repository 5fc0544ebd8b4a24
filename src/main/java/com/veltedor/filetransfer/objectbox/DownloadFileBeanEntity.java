package com.veltedor.filetransfer.objectbox;

import io.objectbox.b.a_2;
import io.objectbox.b_2;
import io.objectbox.c;

public final class DownloadFileBeanEntity implements b_2<DownloadFileBean> {

    public final static Class<DownloadFileBean> entityClass = DownloadFileBean.class;
    public final static a_2<DownloadFileBean> cursorFactory = new DownloadFileBeanCursor.DownloadFileBeanCursorFactory();
    static final DownloadFileBeanEntity.DownloadFileBeanIdGetter idGetter = new DownloadFileBeanEntity.DownloadFileBeanIdGetter();
    /**
     * Must stay above the property fields: they pass instance during class init and would
     * otherwise receive null.
     */
    public static final DownloadFileBeanEntity instance = new DownloadFileBeanEntity();

    public static final c<DownloadFileBean> idProperty =
            new c<>(instance, 0, 1, long.class, "id", true, "id");

    public static final c<DownloadFileBean> fidProperty =
            new c<>(instance, 1, 2, String.class, "fid");

    public static final c<DownloadFileBean> fileNameProperty =
            new c<>(instance, 2, 3, String.class, "fileName");

/**
 * Keep this order matching each property's second constructor argument (0, 1, 2).
 */
@SuppressWarnings("unchecked")
    public final static c<DownloadFileBean>[] allProperties = new c[]{
            idProperty,
            fidProperty,
            fileNameProperty
    };

    @Override
    public Class<DownloadFileBean> b() {
        return entityClass;
    }

    @Override
    public String c() {
        // The stored entity name is this literal, so renaming the class does not change it.
        return "DownloadFileBean";
    }

    @Override
    public c<DownloadFileBean>[] d() {
        return allProperties;
    }

    /**
     * Declared after idProperty, so it is never null.
     */
    public final static c<DownloadFileBean> primaryProperty = idProperty;

    @Override
    public io.objectbox.b.b_2<DownloadFileBean> e() {
        return idGetter;
    }

    @Override
    public a_2<DownloadFileBean> f() {
        return cursorFactory;
    }

    @Override
    public int a() {
        return 1;
    }

    /**
     * Returns the public id field; a primitive long, so there is no null case.
     */
    static final class DownloadFileBeanIdGetter implements io.objectbox.b.b_2<DownloadFileBean> {
        @Override
        public long a(DownloadFileBean object) {
            return object.id;
        }
    }


}

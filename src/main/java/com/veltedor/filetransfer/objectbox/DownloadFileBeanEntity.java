/*
 * ObjectBox metadata for DownloadFileBean: its names, entity id 1, three properties, and the id
 * getter and cursor factory the library uses to reach it. Static fields initialize in the order
 * they are written. That makes instance exist before the Property constants that take it as their
 * entity, and those constants exist before allProperties collects them.
 */
package com.veltedor.filetransfer.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DownloadFileBeanEntity implements EntityInfo<DownloadFileBean> {

    public final static Class<DownloadFileBean> entityClass = DownloadFileBean.class;
    public final static CursorFactory<DownloadFileBean> cursorFactory = new DownloadFileBeanCursor.DownloadFileBeanCursorFactory();
    static final DownloadFileBeanEntity.DownloadFileBeanIdGetter idGetter = new DownloadFileBeanEntity.DownloadFileBeanIdGetter();
    /**
     * Must stay above the Property fields; moved below them, those would be built with a null
     * entity.
     */
    public static final DownloadFileBeanEntity instance = new DownloadFileBeanEntity();

    /**
     * Arguments are entity, ordinal 0, property id 1, type, name, id flag and database name. The
     * ordinal is the position in allProperties, and the id is what the cursor uses as a column
     * index.
     */
    public static final Property<DownloadFileBean> idProperty =
            new Property<>(instance, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 with property id 2, which DownloadFileBeanCursor reads as the fid column index.
     */
    public static final Property<DownloadFileBean> fidProperty =
            new Property<>(instance, 1, 2, String.class, "fid");

    /**
     * Ordinal 2 with property id 3, the fileName column index in the cursor.
     */
    public static final Property<DownloadFileBean> fileNameProperty =
            new Property<>(instance, 2, 3, String.class, "fileName");

/**
 * Listed in ordinal order 0, 1, 2, matching the ordinal each Property was given.
 */
@SuppressWarnings("unchecked")
    public final static Property<DownloadFileBean>[] allProperties = new Property[]{
            idProperty,
            fidProperty,
            fileNameProperty
    };

    @Override
    public Class<DownloadFileBean> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "DownloadFileBean";
    }

    @Override
    public String getDbName() {
        // The same as the entity name, so the stored type carries the class name.
        return "DownloadFileBean";
    }

    @Override
    public Property<DownloadFileBean> getIdProperty() {
        return idProperty;
    }

    @Override
    public Property<DownloadFileBean>[] getAllProperties() {
        return allProperties;
    }

    /**
     * Another name for idProperty.
     */
    public final static Property<DownloadFileBean> primaryProperty = idProperty;

    @Override
    public IdGetter<DownloadFileBean> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<DownloadFileBean> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    static final class DownloadFileBeanIdGetter implements IdGetter<DownloadFileBean> {
        @Override
        public long getId(DownloadFileBean object) {
            // Returns the raw field; a null object throws NullPointerException here.
            return object.id;
        }
    }


}

package com.veltedor.filetransfer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Shows one page of getData() at a time. Row positions are positions on the current page;
 * toDataIndex turns them into indexes of getData().
 */
public abstract class PageRvBaseAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    //    每页条数
    private int pageSize = 1;
    //    当前页，从0开始
    private int currentPage;

    public PageRvBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    //    绑定当前页的一行
    public abstract void convertPageItem(VH holder, int position, int page, T item);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convertPageItem(holder, position, getCurrentPage(), getItem(position));
    }

    @Override
    protected int getDefItemCount() {
        return Math.max(0, Math.min(pageSize, getData().size() - toDataIndex(0)));
    }

    @Override
    public T getItem(int position) {
        return getData().get(toDataIndex(position));
    }

    public int toDataIndex(int position) {
        return getCurrentPage() * pageSize + position;
    }

    public void setPageSize(int pageSize) {
        // A list lower than one row still shows one row a page.
        this.pageSize = Math.max(1, pageSize);
        notifyDataSetChanged();
    }

    public int getPageCount() {
        return (getData().size() + pageSize - 1) / pageSize;
    }

    /**
     * The page kept, or the last page when the data has shrunk below it.
     */
    public int getCurrentPage() {
        return Math.max(0, Math.min(currentPage, getPageCount() - 1));
    }

    public void prevPage() {
        if (getCurrentPage() > 0) {
            currentPage = getCurrentPage() - 1;
            notifyDataSetChanged();
        }
    }

    public void nextPage() {
        if (getCurrentPage() < getPageCount() - 1) {
            currentPage = getCurrentPage() + 1;
            notifyDataSetChanged();
        }
    }

    public void setData(List<T> list) {
        setList(list);
        currentPage = getCurrentPage();
    }
}

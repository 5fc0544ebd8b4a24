/*
 * Shows the bound device's transferred files as a paged list whose page size comes from the list's
 * measured height. Once the permission callback fires and layout completes, it sizes the pages and
 * loads the list. File messages without a decrypted copy are queued with DownloadManager, whose
 * listener copies each task status into the bean; on "over" it decrypts on the executor, deletes
 * the encrypted file and opens the result on the main thread. Taps open local files or URLs
 * through IntentRouter, or toggle selection in multi-select mode. Deletes reach the server before
 * the local list changes.
 */
package com.veltedor.filetransfer;

import android.Manifest.permission;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltedor.filetransfer.config.AppPrefs;
import com.veltedor.filetransfer.dialog.CheckTipDialog;
import com.veltedor.filetransfer.dialog.ClickListener;
import com.veltedor.filetransfer.dialog.DialogUtils;
import com.veltedor.filetransfer.dialog.HelpTipDialog;
import com.veltedor.filetransfer.dialog.LoadingDialog;
import com.veltedor.filetransfer.download.DownloadListener;
import com.veltedor.filetransfer.download.DownloadManager;
import com.veltedor.filetransfer.download.DownloadPaths;
import com.veltedor.filetransfer.download.DownloadTask;
import com.veltedor.filetransfer.net.DataCallback;
import com.veltedor.filetransfer.util.DateFormatter;
import com.veltedor.filetransfer.util.DensityUtils;
import com.veltedor.filetransfer.util.FileDecryptor;
import com.veltedor.filetransfer.util.FileOpener;
import com.veltedor.filetransfer.util.IntentRouter;
import com.veltedor.filetransfer.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Also serves as the click listener for the toolbar, multi-select and paging buttons, which
 * onClick tells apart by view id.
 */
public class TransferActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    //    搜索
    ImageView searchButton;
    //    多选
    ImageView multiSelectButton;
    //    刷新
    ImageView refreshButton;
    //    解绑设备
    ImageView unbindButton;
    //    提示
    ImageView tipButton;
    //    多选时操作布局
    View multiActionLayout;
    //    多选时关闭按钮
    ImageView closeButton;
    //    多选时删除按钮
    ImageView deleteButton;
    //    多选时全选框
    CheckBox selectAllCheckBox;
    //    分页操作布局
    ImageView leftPageButton;
    ImageView rightPageButton;
    TextView pageIndexText;
    View pageLayout;
    /**
     * Shown in place of the paging bar whenever the adapter reports no pages, as refreshPageIndex
     * decides.
     */
    TextView emptyText;
    //    是否多选模式
    private boolean multiSelectMode;
    //    数据列表适配器
    PageRvBaseAdapter<FileBean, BaseViewHolder> adapter;
    //    操作线程池
    public static ExecutorService executor = Executors.newFixedThreadPool(5);
    //    主线程消息队列
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        initViews();
        bindClickListeners();
        // Nothing is loaded here: the permission callback waits for a layout pass, then sizes the
        // pages and calls loadData, because the page size needs the list's measured height.
        requestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground and background reports pair onResume with onStop; onDestroy also reports
        // background, so a stop followed by a destroy sends it twice.
        MyApp.appStorage.onForeground();
    }

    @Override
    protected void onStop() {
        MyApp.appStorage.onBackground();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyApp.appStorage.onBackground();
        super.onDestroy();
    }

    //    初始化控件及适配器
    private void initViews() {
        recyclerView = findViewById(R.id.rv_data);
        searchButton = findViewById(R.id.iv_search);
        multiSelectButton = findViewById(R.id.iv_multi);
        refreshButton = findViewById(R.id.iv_refresh);
        unbindButton = findViewById(R.id.iv_unbind);
        tipButton = findViewById(R.id.iv_tip);
        multiActionLayout = findViewById(R.id.layout_multi_action);
        closeButton = findViewById(R.id.iv_close);
        deleteButton = findViewById(R.id.iv_delete);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        leftPageButton = findViewById(R.id.iv_leftpage);
        rightPageButton = findViewById(R.id.iv_rightpage);
        pageIndexText = findViewById(R.id.tv_page_index);
        pageLayout = findViewById(R.id.layout_page);
        emptyText = findViewById(R.id.tv_empty);
        // Must come after the findViewById calls, since initAdapter attaches the adapter to
        // recyclerView.
        initAdapter();
        // The refresh tip appears on each creation until a confirm passes "1" as its first value,
        // which stores the flag this check reads; cancelling leaves the flag unset.
        if (!AppPrefs.isShowRefreshTip()) {
            CheckTipDialog tipDialog = new CheckTipDialog(this,
                    getResources().getString(R.string.refresh_data_tip),
                    getResources().getString(R.string.tip_not_show_next),
                    new ClickListener() {
                        @Override
                        public void onConfirm(String... data) {
                            if ("1".equals(data[0])) {
                                AppPrefs.setShowRefreshTip(true);
                            }
                        }

                        @Override
                        public void onCancel(String... data) {

                        }
                    }, R.style.MyLoadingDialogStyle, true, false);
            tipDialog.show();
        }
    }

    //    初始化数据列表适配器
    private void initAdapter() {
        // All row binding happens in convertPageItem, which also receives the page; the plain
        // convert override is left empty.
        adapter = new PageRvBaseAdapter<FileBean, BaseViewHolder>(R.layout.item_transfer_file) {

            //            分页列表转换数据展示
            @Override
            public void convertPageItem(BaseViewHolder baseViewHolder, int position, int page, FileBean fileBean) {
                baseViewHolder.setText(R.id.tv_file_name, fileBean.fileName);
                StringBuffer fileInfo = new StringBuffer();
                fileInfo.append(DateFormatter.format("yyyy-MM-dd HH:mm:ss", fileBean.time));
                // Status is judged against the decrypted copy, named from the display name through
                // toLocalName, not against the encrypted download, which is named by file id.
                File downloadPathFile = new File(DownloadPaths.downloadDir, getFileName(fileBean));
                Logger.logDebug("adapter:" + position + "==>" + fileBean.getDownState());
                // Only file messages get a status suffix; other message types show the time alone.
                if (fileBean.msgType.equals("WxStdSendMsg.WxStdSendFile")) {
                    // A decrypted copy on disk wins over any downState: a 2048-byte file reads as
                    // the time, " | ", "2.00Kb" and the success text even if the bean still says
                    // error.
                    if (downloadPathFile.exists()) {
                        fileInfo.append(" | ");
                        fileInfo.append(formatSize(downloadPathFile.length()));
                        fileInfo.append(getString(R.string.downloading_success));
                    } else if ("over".equals(fileBean.getDownState())) {
                        fileInfo.append(" | ");
                        fileInfo.append(getString(R.string.downloading_success));
                    } else if ("error".equals(fileBean.getDownState())) {
                        fileInfo.append(" | ");
                        fileInfo.append(getString(R.string.downloading_error));
                    } else if ("wait".equals(fileBean.getDownState())) {
                        fileInfo.append(" | ");
                        fileInfo.append(getString(R.string.downloading_wait));
                    } else if ("download".equals(fileBean.getDownState())) {
                        fileInfo.append(" | ");
                        fileInfo.append(getString(R.string.downloading));
                    } else if (downloadPathFile.exists()) {
                        fileInfo.append(" | ");
                        fileInfo.append(getString(R.string.downloading_success));
                    }
                }
                baseViewHolder.setText(R.id.tv_file_info, fileInfo.toString());
//                多选模式下显示选框，多选模式不显示删除按钮
                if (multiSelectMode) {
                    baseViewHolder.setGone(R.id.iv_delete, true);
                    baseViewHolder.setVisible(R.id.iv_check, true);
                    // The check icon mirrors the bean's selected flag, which item clicks and the
                    // select-all box change.
                    baseViewHolder.setImageResource(R.id.iv_check, (fileBean.selected) ? R.drawable.cb1_checked : R.drawable.cb1_nomal);
                } else {
                    baseViewHolder.setVisible(R.id.iv_delete, true);
                    baseViewHolder.setGone(R.id.iv_check, true);
                }
            }

            @Override
            protected void convert(BaseViewHolder baseViewHolder, FileBean fileBean) {
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        // Rows are separated by the list_line drawable instead of the default divider.
        Drawable drawable = this.getResources().getDrawable(R.drawable.list_line);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes don't change its own size, so
        // item changes don't relayout the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
//        非多选模式点击删除按钮
        adapter.addChildClickViewIds(R.id.iv_delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FileBean fileBean = TransferActivity.this.adapter.getItem(position);
                if (view.getId() == R.id.iv_delete) {
                    DialogUtils.showDeleteDialog(TransferActivity.this, new ClickListener() {
                        @Override
                        public void onConfirm(String... data) {
                            // The single bean is wrapped in a list because deleteTransferFiles
                            // takes a list for both single and multi deletes.
                            List<FileBean> list = new ArrayList<>();
                            list.add(fileBean);
                            // Passing the position tells deleteFiles to remove just this row after
                            // the server confirms, instead of rebuilding the list from the delete
                            // set.
                            deleteFiles(list, position);
                        }

                        @Override
                        public void onCancel(String... data) {

                        }
                    });
                }
            }
        });
//        点击列表项
        adapter.setOnItemClickListener(new OnItemClickListener() {


            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                FileBean fileBean = TransferActivity.this.adapter.getItem(position);
                // In multi-select mode a tap only flips the selection flag and redraws that row;
                // nothing is opened.
                if (multiSelectMode) {
                    fileBean.selected = !fileBean.selected;
                    TransferActivity.this.adapter.notifyItemChanged(position);
                } else {
                    String downloadPath = DownloadPaths.downloadDir + getFileName(fileBean);
                    // File messages open the local decrypted copy; any other message type is
                    // treated as a link and opened by its fileUrl.
                    if ("WxStdSendMsg.WxStdSendFile".equals(fileBean.msgType)) {
                        if (new File(downloadPath).exists()) {
                            // The router's "isDoubleSystem" answer picks the route: true hands the
                            // path to the "openwith" route, false builds a file intent, and a null
                            // answer opens nothing.
                            Bundle bundle = IntentRouter.callRouter(TransferActivity.this, "isDoubleSystem", null);
                            if (bundle != null) {
                                if (bundle.getBoolean("isDoubleSystem")) {
                                    bundle = new Bundle();
                                    bundle.putString("path", downloadPath);
                                    bundle = IntentRouter.callRouter(TransferActivity.this, "openwith", bundle);
                                } else {
                                    Intent intent = IntentRouter.buildFileIntent(downloadPath, TransferActivity.this);
                                    // A null intent from buildFileIntent starts nothing.
                                    if (intent != null) {
                                        startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            // The decrypted copy exists only after download and decryption finish,
                            // so until then the tap just shows a wait message.
                            Toast.makeText(TransferActivity.this, R.string.wait_download, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Links go through the same router check, choosing between the
                        // "openwith_url" route and IntentRouter.openUrl.
                        Bundle bundle = IntentRouter.callRouter(TransferActivity.this, "isDoubleSystem", null);
                        if (bundle != null) {
                            if (bundle.getBoolean("isDoubleSystem")) {
                                bundle = new Bundle();
                                bundle.putString("url",  fileBean.fileUrl);
                                bundle = IntentRouter.callRouter(TransferActivity.this, "openwith_url", bundle);
                            } else {
                                IntentRouter.openUrl(TransferActivity.this, fileBean.fileUrl);
                            }
                        }

                    }
                }
            }
        });

        //        监听下载任务状态
        DownloadManager.getInstance().setListener(new DownloadListener() {
            // Each branch keys off the status strings the adapter also reads: over, wait, download
            // and error; any other status only updates the bean.
            @Override
            public void onTaskUpdate(DownloadTask task) {
                FileBean info = task.getInfo();
                // Copying the status into the bean first lets the adapter's status text follow the
                // task on the next redraw, whichever branch triggers it.
                info.setDownState(task.getStatus());
                if (task.getStatus().equals("over")) {
//                    下载完成处理
//                    通知任务线程下载数据解密
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            // The encrypted download is stored under the reduced file id and
                            // decrypted into a file under the reduced display name, the same two
                            // names loadData checks.
                            File downloadFile = new File(DownloadPaths.downloadDir, getLocalFileId(info));
                            File saveFile = new File(DownloadPaths.downloadDir, getFileName(info));
                            try {
                                FileDecryptor.decrypt(downloadFile, saveFile, info.keyHex, info.ivHex, info.saltHex);
                            } catch (Exception e) {
                                downloadFile.delete();
                                saveFile.delete();
                                info.setDownState("error");
                                e.printStackTrace();
                            }
                            // The encrypted file is removed on both paths, leaving at most the
                            // decrypted copy in the download folder.
                            downloadFile.delete();
                            // handler was created along with the activity on the main looper, so
                            // opening the file and notifyDataSetChanged run on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.logDebug("save path:" + saveFile.getAbsolutePath());
                                    FileOpener.openFile(TransferActivity.this, saveFile.getAbsolutePath());
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });

                } else if (task.getStatus().equals("wait")) {
                    // Waiting tasks only need a redraw to show the wait text.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else if (task.getStatus().equals("download")) {
                    // Progress updates arrive often, so they go through refreshRunnable, which
                    // skips redraws that come too close together.
                    handler.post(refreshRunnable);
                } else if (task.getStatus().equals("error")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Errors are logged with the bean and the task URL; the bean already
                            // carries "error" from the copy above.
                            Logger.logDebug("down error:" + task.getInfo().toString() + ",url:" + task.getUrl());
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Name of the decrypted copy: the display name reduced by toLocalName.
     */
    private String getFileName(FileBean info) {
        return toLocalName(info.getFileName());
    }

    /**
     * Name of the encrypted download: the file id reduced the same way.
     */
    private String getLocalFileId(FileBean info) {
        return toLocalName(info.getFileId());
    }

    //    取名称的最后一段，保证文件位于下载目录内
    private static String toLocalName(String name) {
        // File.getName keeps only the last path segment, so "a/../b/c.pdf" becomes "c.pdf" and a
        // name can't point into a subfolder or above the download folder.
        String base = new File(name).getName();
        // A bare dot segment would name the folder itself or its parent, so its dots become
        // underscores: ".." becomes "__" and "." becomes "_".
        if (".".equals(base) || "..".equals(base)) {
            return base.replace('.', '_');
        }
        return base;
    }

    /**
     * lastRefreshTime lives in this single runnable, so all posted progress updates share one
     * limit. It starts at 0, so the first post always redraws: posts at 10000, 10400 and 11000 ms
     * redraw at 10000 and 11000 only, and a skipped update is not replayed later.
     */
    private Runnable refreshRunnable = new Runnable() {

        //        上次刷新时间，限制每秒最多刷新一次
        long lastRefreshTime = 0;

        @Override
        public void run() {
            if (System.currentTimeMillis() - lastRefreshTime >= 1000) {
                lastRefreshTime = System.currentTimeMillis();
                adapter.notifyDataSetChanged();
            }
        }
    };


    //    加载数据
    private void loadData() {
        String deviceId = AppPrefs.getDeviceId();
        // Without a stored device id nothing can be fetched, so the screen returns to MainActivity
        // and finishes.
        if (TextUtils.isEmpty(deviceId)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        // The callback delivers the list as the first element of data, and it is cast unchecked to
        // a FileBean list.
        DeviceModel.getTransferFileList(deviceId, new DataCallback() {
            @Override
            public void onSuccess(Object... data) {
                try {
                    // Dismissing first keeps the dialog from staying up if anything later in this
                    // block throws; such exceptions are only printed.
                    loadingDialog.dismiss();
                    List<FileBean> list = (List<FileBean>) data[0];
                    // cancelAll runs before this loop queues any downloads, so whatever it cancels
                    // was queued before this list arrived.
                    DownloadManager.getInstance().cancelAll();
                    for (int i = 0; i < list.size(); i++) {
                        FileBean fileBean = list.get(i);
                        if ("WxStdSendMsg.WxStdSendFile".equals(fileBean.msgType)) {
                            File decFile = new File(DownloadPaths.downloadDir, getFileName(fileBean));
                            File encFile = new File(DownloadPaths.downloadDir, getLocalFileId(fileBean));
                            // A leftover encrypted file is deleted before the check, so an earlier
                            // interrupted download is fetched again rather than reused; only the
                            // decrypted copy counts as done.
                            if (encFile.exists()) {
                                encFile.delete();
                            }
                            // A missing decrypted copy queues a download; an existing one marks
                            // the bean "over" without downloading.
                            if (!decFile.exists()) {
                                DownloadManager.getInstance().startDownload(fileBean);
                            } else {
                                fileBean.setDownState("over");
                            }
                        }

                    }
                    // The page index is refreshed after setData so the page count reflects the new
                    // list.
                    adapter.setData(list);
                    refreshPageIndex();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(TransferActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                // Error code 104 clears the stored device id and leaves for MainActivity; other
                // errors only show the message and keep the screen open.
                if (errorCode == 104) {
                    AppPrefs.setDeviceId("");
                    startActivity(new Intent(TransferActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }


    //    解除设备绑定
    private void unbindDevice() {
        String deviceId = AppPrefs.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(this, getString(R.string.unbinding));
        loadingDialog.show();
        DeviceModel.unbindDevice(deviceId, new DataCallback() {
            @Override
            public void onSuccess(Object... data) {
                loadingDialog.dismiss();
                // The stored id is cleared only after the server confirms the unbind; on error the
                // binding stays unless the code is 104.
                AppPrefs.setDeviceId("");
                startActivity(new Intent(TransferActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onError(int errorCode, String msg) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(TransferActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                if (errorCode == 104) {
                    AppPrefs.setDeviceId("");
                    startActivity(new Intent(TransferActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    //    绑定控件点击事件
    private void bindClickListeners() {
        // Tapping the title closes the screen.
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(this);
        multiSelectButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
        tipButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        leftPageButton.setOnClickListener(this);
        rightPageButton.setOnClickListener(this);
        // Checking or unchecking sets the flag on every item in getData(), not only on the current
        // page, and then redraws.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (checked) {
                    selectAllCheckBox.setText(R.string.cancel_select_all);
                } else {
                    selectAllCheckBox.setText(R.string.select_all);
                }
                for (int i = 0; i < adapter.getData().size(); i++) {
                    adapter.getData().get(i).selected = checked;
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Returning true consumes every touch on the multi-select bar, so touches there don't
        // reach the views behind it.
        multiActionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }


    /**
     * getCurrentPage is zero-based, so the label gets it plus one: the first of three pages passes
     * 1 and 3 to page_index. With no pages the bar is hidden and the empty text is shown.
     */
    private void refreshPageIndex() {
        int pageCount = adapter.getPageCount();
        if (pageCount > 0) {
            pageLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            pageIndexText.setText(getString(R.string.page_index, (adapter.getCurrentPage() + 1), pageCount));
        } else {
            pageLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    //    列表操作点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Entering multi-select redraws all rows so they swap the delete icon for the check
            // icon.
            case R.id.iv_multi://开始多选模式
                multiSelectMode = true;
                adapter.notifyDataSetChanged();
                multiActionLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_refresh://刷新文件列表
                loadData();
                break;
            case R.id.iv_unbind://解除设备绑定
                DialogUtils.showUnbindDialog(this, new ClickListener() {
                    @Override
                    public void onConfirm(String... data) {
                        unbindDevice();
                    }

                    @Override
                    public void onCancel(String... data) {

                    }
                });
                break;
            case R.id.iv_tip://帮助提示
                showTipDialog();
                break;
            case R.id.iv_close://关闭多选模式
                // setChecked(false) calls the select-all listener only when the box was checked,
                // so the loop below still clears the flags when it wasn't.
                selectAllCheckBox.setChecked(false);
                multiActionLayout.setVisibility(View.GONE);
                multiSelectMode = false;
                for (int i = 0; i < adapter.getData().size(); i++) {
                    adapter.getData().get(i).selected = false;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_delete://删除选中项
                // Selection is gathered over all of getData(), so items picked on other pages are
                // deleted too; with none selected no dialog appears.
                List<FileBean> deleteList = new ArrayList<>();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    FileBean fileBean = adapter.getData().get(i);
                    if (fileBean.selected) {
                        deleteList.add(fileBean);
                    }
                }
                if (deleteList.size() == 0) {
                    return;
                }
                DialogUtils.showDeleteDialog(this, new ClickListener() {
                    @Override
                    public void onConfirm(String... data) {
                        // A position of -1 makes deleteFiles rebuild the list from the remaining
                        // items instead of removing one row.
                        deleteFiles(deleteList, -1);
                    }

                    @Override
                    public void onCancel(String... data) {

                    }
                });
                break;
            case R.id.iv_leftpage://上一页
                // The page label is refreshed after each page change.
                adapter.prevPage();
                refreshPageIndex();
                break;
            case R.id.iv_rightpage://下一页
                adapter.nextPage();
                refreshPageIndex();
                break;
        }
    }

    //    删除文件列表
    private void deleteFiles(List<FileBean> deleteList, int position) {
        // The same device-id guard as in loadData runs before any server call.
        String deviceId = AppPrefs.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(this, "");
        loadingDialog.show();
        // The local list changes only in onSuccess, after the server accepts the delete; on error
        // the rows stay.
        DeviceModel.deleteTransferFiles(deviceId, deleteList, new DataCallback() {
            @Override
            public void onSuccess(Object... data) {
                loadingDialog.dismiss();
                if (position >= 0) {
                    // The data index comes from toDataIndex(position), while notifyItemRemoved
                    // takes position itself.
                    adapter.getData().remove(adapter.toDataIndex(position));
                    adapter.notifyItemRemoved(position);
                } else {
                    List<FileBean> newList = new ArrayList<>();
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        FileBean fileBean = adapter.getData().get(i);
                        // contains uses FileBean.equals, so rows are dropped when both fileUrl and
                        // fileId match.
                        if (!deleteList.contains(fileBean)) {
                            newList.add(fileBean);
                        }
                    }
                    // setData replaces the list with the remaining items, which also handles
                    // deletes spread over several pages.
                    adapter.setData(newList);
                }
                // The page count may shrink after a delete, so the label is recalculated on both
                // paths.
                refreshPageIndex();
            }

            @Override
            public void onError(int errorCode, String msg) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(TransferActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                if (errorCode == 104) {
                    AppPrefs.setDeviceId("");
                    startActivity(new Intent(TransferActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    //    显示帮助对话框
    private void showTipDialog() {
        HelpTipDialog dialog = new HelpTipDialog();
        dialog.setTitle(getString(R.string.use_title));
        dialog.setHideCancel(true);
        dialog.setMessage(getString(R.string.use_content));
        dialog.show(getSupportFragmentManager(), "use_tip_dialog");
    }

    //    处理权限结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        com.zyq.easypermission.c.a().a(requestCode, permissions, grantResults, this);
    }

    //    请求所需权限
    private void requestPermissions() {
        com.zyq.easypermission.a_2.g()
                .b(1)
                .b(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE)
                .b(new com.zyq.easypermission.e() {
                    @Override
                    public void a(int requestCode) {
                        super.a(requestCode);
                        Logger.logDebug("requestcode:" + requestCode);
                        // The layout listener removes itself on its first call, so page sizing and
                        // loading happen once per callback; updatePageSize comes first so the page
                        // size is set before loadData hands the list to the adapter.
                        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
//                                UI已经加载完成
                                updatePageSize();
                                loadData();
                            }
                        });
                        // Granted at the prompt, the screen has had its layout already, so the
                        // listener waits for the layout asked for here.
                        recyclerView.requestLayout();
                    }

                    @Override
                    public void a(int requestCode, List<String> deniedPermissions) {
                        super.a(requestCode, deniedPermissions);
                        // This callback shows the permission tip and closes the screen, so the
                        // list is never loaded.
                        Toast.makeText(TransferActivity.this, R.string.permission_tip, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .j();
    }

    //    计算分页大小
    private void updatePageSize() {
        // getMeasuredHeight is 0 before the first measure pass, which is why this runs only from
        // the layout listener.
        int maxHeight = recyclerView.getMeasuredHeight();
        int pageSize = calcItemsPerPage(maxHeight);
        adapter.setPageSize(pageSize);
    }

    //    计算每页显示项个数
    private int calcItemsPerPage(int maxHeight) {
        // One row is taken as 52dp plus the two text dimensions, and integer division drops a
        // partial row: a 1000px list with 150px rows gives 6 rows per page.
        int itemHeight = (int) (DensityUtils.dpToPx(52) + getResources().getDimension(R.dimen.text_5) + getResources().getDimension(R.dimen.text_3));
        return maxHeight / itemHeight;
    }

    //    文件大小转换
    private String formatSize(long size) {
        // Units step by 1024, with two decimals above bytes: 500 gives "500b", 1536 gives "1.50Kb"
        // and 3 * 1024 * 1024 gives "3.00M".
        if (size < 1024) {
            return size + "b";
        } else if (size < 1024 * 1024) {
            return String.format("%.2f", size / 1024f) + "Kb";
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.2f", size / 1024f / 1024f) + "M";
        } else {
            return String.format("%.2f", size / 1024f / 1024f / 1024f) + "G";
        }
    }

    //    交给权限库处理返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.zyq.easypermission.c.a().a(requestCode, resultCode, data);
    }

}

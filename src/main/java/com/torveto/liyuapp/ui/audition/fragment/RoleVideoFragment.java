/*
 * Shows one director's videos and work links in two grids and a list, and lets the director, or a
 * user whose number matches the director's invitation number, add and delete them. onCreate reads
 * the director from the arguments and the current user from preferences. initViews builds adapters
 * over three shared lists and calls loadVideos, which refills those lists from the server. An
 * upload runs pickVideo, the permission result, the system picker, onActivityResult, uploadVideo,
 * submitVideoRecord and then loadVideos, with the videoType field carrying the target grid across
 * these calls.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;
import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.bean.VideoBean;
import com.torveto.liyuapp.ui.me.activity.LinkInputDialog;
import com.torveto.liyuapp.ui.me.activity.MyVideoPlayActivity;
import com.torveto.liyuapp.utils.ApkFileStorage;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ScreenUtils;
import com.torveto.liyuapp.weight.MyGridView;
import com.torveto.liyuapp.weight.MyListView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleVideoFragment extends BaseFragmentWithEventBus {
    /**
     * videoGrid shows type-1 videos and introductionGrid shows type-2 videos, which can be locked.
     */
    private MyGridView videoGrid, introductionGrid;
    private MyListView linkList;
    /**
     * publicVideos holds userVideoType 1 and lockedVideos holds type 2. The adapters keep these
     * same list instances, so filling a list and then notifying its adapter is enough to refresh
     * the grid.
     */
    private List<VideoBean> lockedVideos, publicVideos;
    /**
     * Each map has a "link" key with the normalised URL and a "linkId" key with the server id as a
     * string, which deleteLink sends back.
     */
    private List<HashMap<String, String>> links;
    private RoleVideoAdapter publicVideoAdapter, lockedVideoAdapter;
    private RoleLinkAdapter linkAdapter;
    private TextView editOtherVideoView, editProductionView, editVideoView;

    private Gson gson;
    private LinearLayout introductionLayout;
    private LinkInputDialog linkInputDialog;
    private UserBean currentUser;
    /**
     * Set to 1 or 2 by whichever edit button was tapped, then read in onActivityResult once the
     * picker returns. It defaults to 1.
     */
    private int videoType = 1;
    private DiretorBean director;


    /**
     * Permission request codes. onRequestPermissionsResult treats both the same way.
     */
    private final int storagePermissionRequestCode = 0x11;
    private final int alternatePermissionRequestCode = 0x12;

    /**
     * Posts frames decoded on worker threads back to the thread whose looper this handler was
     * created on.
     */
    private Handler videoImageHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nearly every method reads director, so the fragment expects a DiretorBean under the
        // "data" argument.
        director = (DiretorBean) getArguments().getSerializable("data");
        currentUser = (UserBean) PrefsHelper.getInstance(getActivity()).getObject("userBean");
        gson = new Gson();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_role_video;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        introductionLayout = (LinearLayout) view.findViewById(R.id.layout_introduction);
        editVideoView = (TextView) view.findViewById(R.id.tv_edit_video);
        editProductionView = (TextView) view.findViewById(R.id.tv_edit_production);
        editOtherVideoView = (TextView) view.findViewById(R.id.tv_edit_video_other);
        if (currentUser == null) {
            editVideoView.setVisibility(View.INVISIBLE);
            editProductionView.setVisibility(View.INVISIBLE);
            editOtherVideoView.setVisibility(View.INVISIBLE);
        } else {
            // Both ids are turned into strings before comparing, so a numeric 42 and a string "42"
            // both become "42" and match. INVISIBLE hides the buttons but keeps their space in the
            // layout.
            if (("" + currentUser.id).equals("" + director.id) || currentUser.userNumber.equals(director.invitationNumber)) {
                editVideoView.setVisibility(View.VISIBLE);
                editProductionView.setVisibility(View.VISIBLE);
                editOtherVideoView.setVisibility(View.VISIBLE);
            } else {
                editVideoView.setVisibility(View.INVISIBLE);
                editProductionView.setVisibility(View.INVISIBLE);
                editOtherVideoView.setVisibility(View.INVISIBLE);
            }
        }


        introductionGrid = (MyGridView) view.findViewById(R.id.introduction_gridView);
        videoGrid = (MyGridView) view.findViewById(R.id.video_gridView);
        linkList = (MyListView) view.findViewById(R.id.link_listView);

        lockedVideos = new ArrayList<>();
        publicVideos = new ArrayList<>();
        links = new ArrayList<>();

        // Both grids use the same cell layout and differ only in the list they read.
        publicVideoAdapter = new RoleVideoAdapter(getActivity(), R.layout.item_role_video, publicVideos);
        videoGrid.setAdapter(publicVideoAdapter);
        lockedVideoAdapter = new RoleVideoAdapter(getActivity(), R.layout.item_role_video, lockedVideos);
        introductionGrid.setAdapter(lockedVideoAdapter);


        linkAdapter = new RoleLinkAdapter(R.layout.item_video_link, links);
        linkList.setAdapter(linkAdapter);
        // A one-pixel light-grey line separates the link rows.
        linkList.setDivider(new ColorDrawable(Color.LTGRAY));
        linkList.setDividerHeight(1);

        linkInputDialog = new LinkInputDialog(getActivity(), R.style.MyDialogStyle);
        // Runs after the adapters exist, because the response callback notifies them.
        loadVideos();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        editVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 makes the uploaded video appear in the lockable introduction grid after
                // the reload.
                videoType = 2;
                pickVideo();
            }
        });


        editProductionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linkInputDialog != null) {
                    linkInputDialog.show();
                }
            }
        });

        linkInputDialog.setOnConfirmListener(new LinkInputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String link) {
                // addLink is asynchronous, so the dialog closes right away whatever the server
                // answers. The outcome is shown later as a toast.
                addLink(link);
                if (linkInputDialog != null && linkInputDialog.isShowing()) {
                    linkInputDialog.dismiss();
                }
            }
        });

        editOtherVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoType = 1;
                pickVideo();
            }
        });


        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter returns the VideoBean from the shared list at this position.
                VideoBean item = (VideoBean) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent(getActivity(), MyVideoPlayActivity.class);
                intent.putExtra("arg_video_path", item.userVideoAddress);
                intent.putExtra("arg_video_id", item.id + "");
                startActivity(intent);
            }
        });

        introductionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VideoBean item = (VideoBean) adapterView.getAdapter().getItem(i);

                // Tapping a locked video does nothing. Only unlocked ones open the player.
                if (item.isLock == false) {
                    Intent intent = new Intent(getActivity(), MyVideoPlayActivity.class);
                    intent.putExtra("arg_video_path", item.userVideoAddress);
                    intent.putExtra("arg_video_id", item.id + "");
                    startActivity(intent);
                }
            }
        });

        linkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> item = (HashMap<String, String>) adapterView.getAdapter().getItem(i);
                String link = item.get("link");
                // loadVideos has already given every link an http or https scheme, so the VIEW
                // intent can resolve it to a browser.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
                startActivity(intent);

            }
        });

    }


    /**
     * The picker opens only once write-storage permission is held. Otherwise the permission is
     * requested, and onRequestPermissionsResult opens the picker if it is granted. Request code 1
     * is the one onActivityResult checks for.
     */
    public void pickVideo() {

        int permission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, storagePermissionRequestCode);
        } else {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 1);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == storagePermissionRequestCode || requestCode == alternatePermissionRequestCode) {
            // Only the first result is read, because only one permission is ever requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(context, "请开启相关权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the director's videos and links. On code 0 it rebuilds all three lists: "data" is
     * split by userVideoType, any type other than 1 or 2 is dropped, and "data1" becomes the link
     * list. On any other code it shows outMsg and leaves the lists untouched.
     */
    public void loadVideos() {
        ApiClient.getRoleVideos(getActivity(), "" + director.id, new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                String errorMsg = json.optString("outMsg");
                if (code == 0) {

                    JSONArray videoDataArray = json.optJSONArray("data");
                    // Clearing first makes each reload replace the lists instead of appending to
                    // them. An empty or missing "data" array therefore leaves both grids empty.
                    publicVideos.clear();
                    lockedVideos.clear();
                    links.clear();
                    if (videoDataArray != null && videoDataArray.length() > 0) {
                        for (int i = 0; i < videoDataArray.length(); i++) {
                            JSONObject videoJsonObject = videoDataArray.optJSONObject(i);
                            VideoBean videoBean = gson.fromJson(videoJsonObject.toString(), VideoBean.class);
                            if (videoBean.userVideoType == 1) {
                                publicVideos.add(videoBean);
                            } else if (videoBean.userVideoType == 2) {
                                // 根据当前用户身份决定是否锁定
                                if (currentUser == null) {
                                    videoBean.isLock = true;
                                } else if (Integer.parseInt(currentUser.id) == director.id || "1".equals(currentUser.userProfessionalId) || ("3".equals(currentUser.userProfessionalId) && currentUser.userNumber.equals(director.invitationNumber))) {
                                    videoBean.isLock = false;
                                } else {
                                    videoBean.isLock = true;

                                }
                                lockedVideos.add(videoBean);
                            }
                        }
                    }

                    // Both grids are notified together, since both lists were rebuilt above.
                    publicVideoAdapter.notifyDataSetChanged();
                    lockedVideoAdapter.notifyDataSetChanged();

                    // 链接
                    JSONArray linkDataArray = json.optJSONArray("data1");
                    if (linkDataArray != null && linkDataArray.length() > 0) {
                        for (int i = 0; i < linkDataArray.length(); i++) {
                            HashMap<String, String> linkMap = new HashMap<>();
                            JSONObject linkJsonObject = linkDataArray.optJSONObject(i);
                            String linkStr = linkJsonObject.optString("userVideoUrl");
                            int linkId = linkJsonObject.optInt("id");
                            if (!linkStr.startsWith("http://") && !linkStr.startsWith("https://")) {
                                linkStr = "http://" + linkStr;
                            }
                            linkMap.put("link", linkStr);
                            // The id is stored as text because the map only holds strings.
                            linkMap.put("linkId", linkId + "");
                            links.add(linkMap);
                        }
                    }

                    linkAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    // 选择视频后上传，成功后提交记录到服务器
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns null data, so nothing is uploaded.
        if (data != null) {
            if (requestCode == 1) {
                Uri uriVideo = data.getData();
                // The content Uri is turned into a path because uploadVideo builds a File from it.
                String path = ApkFileStorage.getPath(getActivity(), uriVideo);
                // Passes the videoType set by whichever button started the pick.
                uploadVideo(path, videoType);
            }
        }
    }

    /**
     * Uploads the file to the media service under "/video", shows a progress dialog while it
     * uploads, and dismisses the dialog on completion, failure or cancellation. On completion it
     * passes the returned URL and file size on to submitVideoRecord. The videoType parameter is
     * final so the listener can capture it.
     */
    public void uploadVideo(String filePath, final int videoType) {
        final ProgressDialog pro = new ProgressDialog(getActivity());
        pro.setTitle("请稍后...");
        String dir = "/video";
        // The random UUID gives each upload its own alias, so repeated uploads of the same file do
        // not share a name.
        String aliasName = "video_" + StringUtils.getUUID();
        File file = new File(filePath);
        // The tag is the number of milliseconds since boot, taken as text.
        String tag = String.valueOf(SystemClock.elapsedRealtime());
        UploadOptions options = new UploadOptions.Builder().tag(tag).dir(dir).aliases(aliasName).build();
        AppContext.mediaService.upload(file, "lykj", options, new UploadListener() {
            @Override
            public void onUploading(UploadTask uploadTask) {
                pro.show();
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                pro.dismiss();
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                pro.dismiss();
                UploadTask.Result result = uploadTask.getResult();
                String url = result.url;
                String size = result.fileSize + "";
                // The numeric type is sent as a string, for example 2 becomes "2".
                submitVideoRecord(url, size, videoType + "");
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                pro.dismiss();
            }
        });
    }


    /**
     * Registers the uploaded file with the server for this director, passing two empty strings for
     * the last two fields. On success it reloads everything, so the new video appears in the grid
     * that matches its type.
     */
    public void submitVideoRecord(String downloadPath, String downloadSize, String videoType) {
        ApiClient.addRoleVideo(getActivity(), "" + director.id, downloadPath, downloadSize, videoType, "", "", new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                String errorMsg = json.optString("outMsg");
                if (code == 0) {
                    Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                    loadVideos();
                } else {
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the raw link as entered. The scheme is added only when links are read back in
     * loadVideos.
     */
    public void addLink(String link) {
        ApiClient.addVideoLink(getActivity(), "" + director.id, link, new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                String errorMsg = json.optString("outMsg");
                if (code == 0) {
                    Toast.makeText(getActivity(), "增加成功", Toast.LENGTH_SHORT).show();
                    loadVideos();
                } else {
                    Toast.makeText(getActivity(), errorMsg + "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On success it reloads the links, so the "作品N链接" labels are renumbered from the new list.
     */
    public void deleteLink(final String linkId) {
        ApiClient.deleteVideoLink(getActivity(), linkId, new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                String errorMsg = json.optString("outMsg");
                if (code == 0) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    loadVideos();
                } else {
                    Toast.makeText(getActivity(), errorMsg + "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap FrameAtTime(String path, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // From API 14 the overload that takes a headers map is used, here with an empty map,
            // so that a remote URL can be read as well as a local path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // The frame cannot be read; return what we have.
        } catch (RuntimeException ex) {
            // The frame cannot be read; return what we have.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }


    /**
     * Binds a list of VideoBean to grid cells: a cover image, a lock overlay for locked videos,
     * and a delete icon for the owner. A bean with an empty userVideoTitle gets a frame decoded
     * from its video instead of a cover image.
     */
    private class RoleVideoAdapter extends BaseAdapter {
        private int layoutResId;
        private List<VideoBean> videos;
        private Context context;

        public RoleVideoAdapter(Context context, int layoutResId, List<VideoBean> videos) {
            this.layoutResId = layoutResId;
            this.context = context;
            this.videos = videos;
        }

        @Override
        public int getCount() {
            // Reads the shared list, so the count follows every change made in loadVideos or
            // deleteVideo.
            return videos.size();
        }

        @Override
        public Object getItem(int i) {
            return videos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A recycled cell is reused, and only inflated when none is offered.
                view = LayoutInflater.from(this.context).inflate(layoutResId, null);
            }
            final ImageView imageView = (ImageView) view.findViewById(R.id.image_video);
            final ImageView imageDelete = (ImageView) view.findViewById(R.id.iv_delete);
            LinearLayout llVideoLock = (LinearLayout) view.findViewById(R.id.ll_video_lock);

            // userVideoTitle is used as the cover image URL below, despite the variable name.
            final String personVideoId = videos.get(position).userVideoTitle;
            final String personVideoPath = videos.get(position).userVideoAddress;

            // The delete icon shows when the stored "userId" preference equals either the
            // director's id or the invitation number, both compared as strings.
            if (!("" + PrefsHelper.getInstance(getActivity()).get("userId")).equals("" + director.id) && !("" + PrefsHelper.getInstance(getActivity()).get("userId")).equals(director.invitationNumber)) {
                imageDelete.setVisibility(View.GONE);
            } else {
                imageDelete.setVisibility(View.VISIBLE);
            }

            if (videos.get(position).isLock) {
                llVideoLock.setVisibility(View.VISIBLE);
            } else {
                llVideoLock.setVisibility(View.GONE);
            }

            imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type tells deleteVideo which list to remove the row from after the
                    // server confirms.
                    deleteVideo(videos.get(position).id + "", videos.get(position).userVideoType, position);
                }
            });

            if (!TextUtils.isEmpty(personVideoId)) {
                ImageLoader2.displayImage(videos.get(position).userVideoTitle, imageView);
            } else {
                // 没有封面时在后台取视频第一帧
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A new worker thread is started for each such bind. The decoded bitmap is
                        // posted back through the handler, because views may only be touched on
                        // their own thread.
                        final Bitmap bitmap = FrameAtTime(personVideoPath, 80, 80);
                        // A null frame leaves the image view as it was.
                        if (bitmap != null) {
                            videoImageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                }).start();
            }

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The height is half the screen width minus 20 px, for example 1080 / 2 - 20 = 520.
            // The lock overlay gets the same height so that it covers the image.
            params.height = ScreenUtils.getScreenWidth((Activity) context) / 2 - 20;
            imageView.setLayoutParams(params);

            ViewGroup.LayoutParams llParams = llVideoLock.getLayoutParams();
            llParams.height = ScreenUtils.getScreenWidth((Activity) context) / 2 - 20;
            llVideoLock.setLayoutParams(llParams);

            return view;
        }
    }

    /**
     * Deletes the video on the server and, on success, removes the row at this position from the
     * list chosen by type, without reloading. A type other than 1 or 2 leaves both lists
     * unchanged.
     */
    private void deleteVideo(String videoId, final int type, final int position) {
        ApiClient.deleteRoleVideo(getActivity(), videoId, new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                String errorMsg = json.optString("outMsg");
                if (code == 0) {
                    if (type == 1) {
                        publicVideos.remove(position);
                        publicVideoAdapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        lockedVideos.remove(position);
                        lockedVideoAdapter.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(getActivity(), errorMsg + "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows each link with a 1-based label, for example position 0 becomes "作品1链接". The delete
     * icon follows the same owner rule as the edit buttons.
     */
    private class RoleLinkAdapter extends BaseAdapter {
        private int layoutResId;
        private List<HashMap<String, String>> links;

        public RoleLinkAdapter(int layoutResId, List<HashMap<String, String>> links) {
            this.layoutResId = layoutResId;
            this.links = links;
        }

        @Override
        public int getCount() {
            return links.size();
        }

        @Override
        public Object getItem(int i) {
            return links.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
            }
            TextView tvLink = (TextView) view.findViewById(R.id.tv_link);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvLink.setText(links.get(position).get("link"));
            tvName.setText("作品" + (position + 1) + "链接");
            final ImageView deleteImage = (ImageView) view.findViewById(R.id.iv_delete);
            if (currentUser != null && (("" + director.id).equals("" + currentUser.id) || currentUser.userNumber.equals(director.invitationNumber))) {
                deleteImage.setVisibility(View.VISIBLE);
            } else {
                deleteImage.setVisibility(View.INVISIBLE);
            }
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read when the icon is tapped, from the row at this position.
                    String linkId = links.get(position).get("linkId");
                    deleteLink(linkId);
                }
            });
            return view;
        }
    }

}

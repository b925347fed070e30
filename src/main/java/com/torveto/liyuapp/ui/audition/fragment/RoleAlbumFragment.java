/*
 * Shows a role's photo album as a grid and lets the role's owner add photos. onCreate reads the
 * role (DiretorBean) from the "data" argument and the signed-in user from preferences. initViews
 * decides whether the edit button shows, binds the adapter to a shared photo list and calls
 * loadPhotos, which refills that list from the server and notifies the adapter. Tapping a photo
 * opens a pager over the whole list, and the edit button asks for storage permission before
 * opening a multi-pick gallery. Both screens are started from the host activity with request code
 * 102, so their results reach the activity, which can call refresh to reload.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.PhotoBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.audition.activity.ImagePagerActivity;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.utils.ScreenUtils;
import com.torveto.liyuapp.weight.MyGridView;
import com.torveto.liyuapp.weight.imagepicker.CustomGalleryActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleAlbumFragment extends BaseFragmentWithEventBus {

    private MyGridView albumGridView;
    private PhotoAdapter photoAdapter;
    /**
     * The adapter holds this same list object; loadPhotos clears and refills it in place, so the
     * adapter sees the changes without being rebuilt.
     */
    private List<PhotoBean> photos;
    private DiretorBean director;
    private Gson gson;
    /**
     * Page number sent to the server; nothing in this class changes it, so every load asks for
     * page 1.
     */
    private int page = 1;
    private TextView editAlbumButton;
    private UserBean user;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this permission request.
     */
    private final int permissionRequestCode = 1010;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        // The fragment must be created with a "data" argument holding the role, because later
        // methods read director.id.
        director = (DiretorBean)getArguments().getSerializable("data");
        user = (UserBean)PrefsHelper.getInstance(getActivity()).getObject("userBean");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_role_album;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        albumGridView = (MyGridView) contentView.findViewById(R.id.album_gridview);
        editAlbumButton = (TextView) contentView.findViewById(R.id.tv_edit_album);

        // The button shows only for a signed-in user who is the role itself or whose userNumber
        // equals the role's invitationNumber. Ids are compared as strings, so a user.id of "42"
        // matches a role id of 42. INVISIBLE keeps the button's space in the layout.
        if(user == null)
            editAlbumButton.setVisibility(View.INVISIBLE);
        else if(("" + user.id).equals(""+director.id) || (director.invitationNumber != null && director.invitationNumber.equals(user.userNumber)))
            editAlbumButton.setVisibility(View.VISIBLE);
        else
            editAlbumButton.setVisibility(View.INVISIBLE);

        photos = new ArrayList<>();
        photoAdapter = new PhotoAdapter(getActivity(), photos, R.layout.activity_photo_item_layout);
        albumGridView.setAdapter(photoAdapter);

        loadPhotos();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_index", position);
                // The cast holds because photos is always created as an ArrayList; the whole list
                // goes as a Serializable extra along with the tapped index.
                intent.putExtra("photos", (ArrayList<PhotoBean>)photos);
                intent.putExtra("data", director);
                // Started on the activity, so the result goes to the activity's onActivityResult
                // rather than to this fragment's.
                getActivity().startActivityForResult(intent, 102);
            }
        });

        editAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
    }

    public void openGallery() {
        // Without the storage permission only the request is made and the gallery waits for
        // onRequestPermissionsResult; with it the gallery opens at once.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

                // The request is made through the activity, so the answer reaches this fragment's
                // onRequestPermissionsResult only if the host activity hands it on.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
        }
        else {
            Intent intent = new Intent(getActivity(), CustomGalleryActivity.class);
            intent.putExtra("id", director.id);
            intent.setAction("asj.ACTION_MULTIPLE_PICK");
            getActivity().startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == permissionRequestCode) {
            // An empty grantResults array counts as denied, so the toast shows; on a grant the
            // same gallery launch as in openGallery runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getActivity(), CustomGalleryActivity.class);
                intent.putExtra("id", director.id);
                intent.setAction("asj.ACTION_MULTIPLE_PICK");
                getActivity().startActivityForResult(intent, 102);
            } else {
                // permission denied, boo!
                Toast.makeText(context, "开启权限，才能访问手机相册！", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Grid adapter over the fragment's photo list; each cell shows one photo loaded from its
     * userPhotoAddress.
     */
    private class PhotoAdapter extends BaseAdapter {

        private Context context;
        private List<PhotoBean> photos;
        private int layoutRes;

        public PhotoAdapter(Context context, List<PhotoBean> photos, int layoutRes) {
            this.context = context;
            this.photos = photos;
            this.layoutRes = layoutRes;
        }


        @Override
        public int getCount() {
            return this.photos.size();
        }

        @Override
        public Object getItem(int position) {
            return this.photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated without a parent, and the holder is stored as the tag so that recycled
                // cells skip findViewById.
                convertView = LayoutInflater.from(context).inflate(layoutRes, null);
                holder.image = (ImageView) convertView.findViewById(R.id.imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader2.display(this.photos.get(position).userPhotoAddress, holder.image);

            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // The height is reset to half the screen width on every bind, for example 540 px on a
            // 1080 px wide screen; context must be an Activity for this cast.
            params.height = ScreenUtils.getScreenWidth((Activity)context) / 2;
            holder.image.setLayoutParams(params);
            return convertView;
        }

        private class ViewHolder {
            ImageView image;
        }
    }

    public void loadPhotos() {
        // Asks for page `page` of this role's photos with a page size of "10".
        ApiClient.getPhotos(getActivity(), "" + director.id, "" + page, "10", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                int result = json.optInt("code");
                String msg = json.optString("outMsg");

                // Code 0 means success; any other code keeps the current photos and shows the
                // server's outMsg.
                if(result == 0) {
                    JSONArray array = json.optJSONArray("data");
                    // The list is cleared before refilling, so a reload replaces the photos
                    // instead of appending; an empty or missing "data" array leaves the grid
                    // empty.
                    photos.clear();
                    if(array != null && array.length() > 0) {
                        for(int i=0; i<array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            PhotoBean photoBean = gson.fromJson(obj.toString(), PhotoBean.class);
                            photos.add(photoBean);
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Public hook that lets the host reload the album.
     */
    public void refresh() {
        loadPhotos();
    }
}

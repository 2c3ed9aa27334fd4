/*
 * Shows a full-screen, swipeable pager of picture URLs, and the mode integer in the launching
 * intent decides both where the URLs come from and which actions appear. The four named modes are
 * plain viewing, cover pictures, feed pictures being edited and a private album. parseIntent
 * builds pictureUrls first, initViews then wires the buttons, pager and adapter and applies the
 * mode's action visibility, and observeViewModel subscribes to delete and profile-info results
 * from PrivateAlbumViewModel. currentIndex and pictureUrls are shared by the page listener, the
 * counter text, deletion and the result-returning paths. In private-album mode albumList is kept
 * parallel to pictureUrls, so one index removes from both.
 */
package com.quadario.main.discover.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.biz2.model.user.PrivateAlbumModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.Triple;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.libuikit.dialog.CommonDialog;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.PictureBrowserAdapter;
import com.quadario.main.user.view.activity.AlbumLaunchParams;
import com.quadario.main.user.viewmodel.PrivateAlbumViewModel;

import java.util.ArrayList;

public class PictureBrowserActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {

    /**
     * Intent keys read by parseIntent. EXTRA_TYPE carries one of the MODE_ constants, and the
     * other keys supply the source list for that mode.
     */
    public static final String EXTRA_PICS = "pics";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_AVATARS = "avatars";
    public static final String EXTRA_CURRENT_INDEX = "currentIndex";
    /* 浏览展示 */
    public static final int MODE_VIEW = 1;
    /* 编辑封面*/
    public static final int MODE_COVER = 2;
    /* 编辑Feed图片*/
    public static final int MODE_FEED = 3;
    /* 私人相册 */
    public static final int MODE_PRIVATE_ALBUM = 4;

    public static int defaultMode = MODE_VIEW;
    public static final String EXTRA_ALBUM_LIST = "album_list";
    public static final String EXTRA_IS_BLUR = "is_blur";
    private ImageView moreButton;
    private ImageView listButton;
    private ImageView deleteIcon;
    private View deleteWrapper;
    private View privateAlbumWrapper;
    private View chatWrapper;
    /**
     * Zero-based position of the shown page, kept in step with the pager and pulled back into
     * range by updateIndexText.
     */
    private int currentIndex;
    private ViewPager viewPager;
    private RelativeLayout titleLayout;
    private TextView currentItemText;
    private TextView allItemText;

    private ArrayList<PersonalCenterInfo.DataBean.CoverBean> coverList;
    private ArrayList<String> pictureUrls;
    private boolean initialized = false;

    private int mode;
    private PictureBrowserAdapter adapter;
    private ArrayList<PrivateAlbumModel> albumList;
    private String uid;
    private PrivateAlbumViewModel viewModel;
    private AlbumLaunchParams albumParams;
    /**
     * Holds the value of albumParams.isOwnerOrPrivileged(). When false, the adapter blurs images,
     * and a non-owner sees the private-album entry instead of the chat button. It stays true
     * outside private-album mode, so no blur is applied there.
     */
    private boolean isVisitor = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // parseIntent must run before initViews, because the adapter is built from pictureUrls and
        // the action visibility depends on mode. observeViewModel comes last because its observers
        // write to the adapter that initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_picture_browser);
        parseIntent();
        initViews();
        observeViewModel();
    }

    private void parseIntent() {
        uid = getIntent().getStringExtra(EXTRA_UID);
        currentIndex = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);
        // A missing type gives 0, which matches no MODE_ constant: all actions are hidden and the
        // URLs are read from EXTRA_PICS.
        mode = getIntent().getIntExtra(EXTRA_TYPE, 0);

        if (mode == MODE_COVER) {
            // Cover mode maps each CoverBean to its cover URL in list order. The loop needs the
            // extra to be present, since a null list throws NullPointerException.
            coverList = getIntent().getParcelableArrayListExtra(EXTRA_AVATARS);
            ArrayList<String> urls = new ArrayList<>();
            for (PersonalCenterInfo.DataBean.CoverBean coverBean : coverList) {
                urls.add(coverBean.cover);
            }
            pictureUrls = urls;
        } else if (mode == MODE_PRIVATE_ALBUM) {
            albumParams = AlbumLaunchParams.fromIntent(getIntent());
            isVisitor = albumParams.isOwnerOrPrivileged();
            // Album URLs are taken from bimg in the same order as albumList, so index i of
            // pictureUrls and of albumList name the same photo. The delete observer relies on
            // this.
            albumList = getIntent().getParcelableArrayListExtra(EXTRA_ALBUM_LIST);

            ArrayList<String> urls = new ArrayList<>();
            for (PrivateAlbumModel albumModel : albumList) {
                urls.add(albumModel.bimg);
            }
            pictureUrls = urls;
        } else {
            pictureUrls = getIntent().getStringArrayListExtra(EXTRA_PICS);
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.vp_image_show);
        titleLayout = findViewById(R.id.rl_image_show_title);
        currentItemText = findViewById(R.id.tv_current_item);
        allItemText = findViewById(R.id.tv_all_item);
        moreButton = findViewById(R.id.image_show_more);
        listButton = findViewById(R.id.image_list);
        deleteWrapper = findViewById(R.id.delete_wrapper);
        deleteIcon = findViewById(R.id.iv_delete);
        privateAlbumWrapper = findViewById(R.id.private_album_wrapper);
        chatWrapper = findViewById(R.id.chat_wrapper);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list button is shown only in private-album mode, the only mode where
                // albumParams is set. The browser closes and the album list opens with the current
                // albumList.
                finish();
                Router.openPrivateAlbum(albumParams.getUser(), albumParams.getSource(), albumList);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //设置文本
                currentIndex = position;
                updateIndexText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });

        privateAlbumWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openPrivateAlbum(uid, 2);
            }
        });

        chatWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat button is visible only in private-album mode, so albumParams is set
                // whenever this runs.
                com.quadario.chatlive.biz2.model.user.ZjUnifoBean user = albumParams.getUser();
                Router.openChat(uid, user.nick, user.avatar, user.gender, user.ml, false);
            }
        });


        updateActionVisibility();
        // Replaces the anonymous listener set above. onClick routes image_show_more to the same
        // showMoreDialog.
        moreButton.setOnClickListener(this);
        // Performs the same index and counter update as the earlier page listener, and both run on
        // each page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //设置文本
                currentIndex = position;
                updateIndexText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter = new PictureBrowserAdapter(this, pictureUrls);
        // Blur is the inverse of isVisitor. In the example of a private album where
        // isOwnerOrPrivileged() is false, every image is blurred until personalInfo delivers a new
        // value.
        adapter.setBlur(!isVisitor);
        adapter.setPhotoClickListener(new PictureBrowserAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {  // 关闭activity
                //把删除页的图片数据透传给编辑页
                if (mode == MODE_FEED) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("feedPhoto", pictureUrls);
                    setResult(1003, intent);
                }
                finish();
            }
        });
        viewPager.setAdapter(adapter);

        // 私密相册禁止截屏
        if (mode == MODE_PRIVATE_ALBUM) {
            // FLAG_SECURE stops the system from capturing this window's contents in screenshots
            // and the recent-apps preview.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Runs after setAdapter, so setCurrentItem moves a pager that already holds the pages. It
        // also fills the counter before any page event fires.
        showCurrentItem();
    }

    /**
     * Each branch sets all the action views it touches, so it can be called again when
     * personalInfo changes isVisitor. listButton is only ever made visible here, so in other modes
     * it keeps its layout state. For an owner in private-album mode, the private-album and chat
     * views also keep their layout state.
     */
    private void updateActionVisibility() {
        switch (mode) {
            case MODE_VIEW: // 浏览展示
                moreButton.setVisibility(View.GONE);
                deleteWrapper.setVisibility(View.GONE);
                privateAlbumWrapper.setVisibility(View.GONE);
                chatWrapper.setVisibility(View.GONE);
                break;
            case MODE_COVER: // 封面
                if (isOwnerUid()) {
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.GONE);
                }
                deleteWrapper.setVisibility(View.GONE);
                privateAlbumWrapper.setVisibility(View.GONE);
                chatWrapper.setVisibility(View.GONE);
                break;
            case MODE_FEED: //  编辑feed
                moreButton.setVisibility(View.VISIBLE);
                deleteWrapper.setVisibility(View.GONE);
                privateAlbumWrapper.setVisibility(View.GONE);
                chatWrapper.setVisibility(View.GONE);
                break;
            case MODE_PRIVATE_ALBUM: // 私密相册
                listButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);

                // In private-album mode only the owner may delete. A non-owner for whom isVisitor
                // is true gets chat, and any other non-owner gets the private-album entry.
                if (isOwnerUid()) {
                    deleteWrapper.setVisibility(View.VISIBLE);
                } else {
                    deleteWrapper.setVisibility(View.GONE);
                    if (isVisitor) {
                        privateAlbumWrapper.setVisibility(View.GONE);
                        chatWrapper.setVisibility(View.VISIBLE);
                    } else {
                        privateAlbumWrapper.setVisibility(View.VISIBLE);
                        chatWrapper.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                moreButton.setVisibility(View.GONE);
                deleteWrapper.setVisibility(View.GONE);
                privateAlbumWrapper.setVisibility(View.GONE);
                chatWrapper.setVisibility(View.GONE);
                break;
        }
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(PrivateAlbumViewModel.class);

        // The Triple carries the removed model, its index and a success flag. A failure only hides
        // the loading shown by showDeleteConfirm.
        viewModel.albumUpdate.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleRemove((Triple<PrivateAlbumModel, Integer, Boolean>) o);
            }

            public void handleRemove(Triple<PrivateAlbumModel, Integer, Boolean> result) {
                if (!result.third) {
                    hideLoading();
                    return;
                }
                // The same index is removed from both parallel lists before the adapter refresh.
                // Example: with 3 photos and the last one deleted from index 2, the size drops to
                // 2, updateIndexText pulls currentIndex back to 1 and the counter shows "2" of
                // "2".
                pictureUrls.remove(result.second.intValue());
                albumList.remove(result.second.intValue());
                adapter.setImageUrls(pictureUrls);
                adapter.notifyDataSetChanged();
                updateIndexText();
                hideLoading();
                // Closes the browser once the album has no pictures left.
                if (pictureUrls.isEmpty()) {
                    finish();
                }

            }
        });

        viewModel.personalInfo.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleInfo((PersonalCenterInfo) o);
            }

            public void handleInfo(PersonalCenterInfo info) {
                // Replaces albumList and pictureUrls with new list objects built from the server
                // response, so later deletions work on the fresh lists. The blur, the adapter and
                // the visible actions are then recomputed from the new permission value.
                final int source = info.data.qmdinfo.current;
                albumParams.setSource(source);
                albumList = new ArrayList<>(info.data.smzlist.items);
                ArrayList<String> urls = new ArrayList<>();
                for (PrivateAlbumModel albumModel : albumList) {
                    urls.add(albumModel.bimg);
                }
                pictureUrls = urls;

                isVisitor = albumParams.isOwnerOrPrivileged();
                adapter.setBlur(!isVisitor);
                adapter.updateImageUrls(pictureUrls);
                updateActionVisibility();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
// 如果不是自己，去拉取权限等信息
        if (mode == MODE_PRIVATE_ALBUM && !isOwnerUid()) {
            viewModel.fetchPersonalInfo(albumParams.getUid());
        }
    }

    public void showDeleteConfirm() {
        final com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(this);
        builder.setTitle(R.string.delete_private_album_confirm);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                // Uses the pager's current item both to pick the model and as the index. The
                // albumUpdate observer later removes that same index once the view model reports
                // the result.
                viewModel.removePhoto(albumList.get(viewPager.getCurrentItem()), viewPager.getCurrentItem());
            }
        });
        builder.create().show();

    }


    private void showCurrentItem() {
        updateIndexText();
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Feed mode offers delete and an owner in cover mode offers cover editing. Every other case
     * shows only the cancel button.
     */
    public void showMoreDialog() {
        CommonDialog.AlertDialogBuilder dialogBuilder = new CommonDialog.AlertDialogBuilder(this).setCancelable(true);
        if (mode == MODE_FEED) {
            dialogBuilder.addItem(R.string.delete_pic, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeItem(currentIndex);
                    dialog.dismiss();
                }
            });
        } else if (mode == MODE_COVER && isOwnerUid()) {
            dialogBuilder.addItem(R.string.edit_cover_desc, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Router.openEditCover(false, ""); //跳转到编辑封面
                    dialog.dismiss();
                    finish();
                }
            });
        }
        dialogBuilder.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * 删除指定的某一页
     */
    public void removeItem(int position) {
        // Reached only from the feed-mode menu. The removal happens locally, and the caller
        // receives the list when the screen closes.
        pictureUrls.remove(position);

        //如果图片列表为空，则把最新的数据通过intent返回，然后finish
        if (pictureUrls.size() == 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("feedPhoto", pictureUrls);
            setResult(1003, intent);
            finish();
        } else {
            viewPager.setCurrentItem(currentIndex);
            adapter.updateImageUrls(pictureUrls);
            updateIndexText();
        }


    }

    /**
     * Compares the intent's uid with the signed-in user's uid from DataBus, so it needs EXTRA_UID
     * to be set and user info to be loaded.
     */
    private boolean isOwnerUid() {
        UserInfo info = DataBus.getInstance().getUserInfo().getValue();
        String myUid = info.uid;
        if (uid.equals(myUid)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isSuperManager2() {
        UserInfo info = DataBus.getInstance().getUserInfo().getValue();
        return info.isSuperManager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In feed mode, back first records the edited list as the result. The key event still goes
        // on to super.onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mode == MODE_FEED) {
            //把删除页的图片数据透传给编辑页
            Intent intent = new Intent();
            intent.putStringArrayListExtra("feedPhoto", pictureUrls);
            setResult(1003, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateIndexText() {
        // Pulls currentIndex back to the last valid position after a removal. Example: with 2 URLs
        // and index 2, it becomes 1 and the text reads "2" and "2". An empty list would give index
        // -1 and show "0" of "0".
        if (currentIndex + 1 > pictureUrls.size()) {
            currentIndex = pictureUrls.size() - 1;
        }
        currentItemText.setText(String.valueOf(currentIndex + 1));
        allItemText.setText(String.valueOf(pictureUrls.size()));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.image_show_more) {
            showMoreDialog();
        }
    }

}

/*
 * Covers changing the avatar by album or camera, the crop screen's upload followed by
 * usersInfoEdit, and the two picture viewers. Before each test a MediaStore provider is registered
 * that returns one JPEG written to a temp file, so the album picker shows exactly one picture.
 * storageReady prepares storage and permissions, while the permission test sets them one step at a
 * time. The upload post carries an image URL, and that same URL must come back as faceImg in the
 * profile edit.
 */
package com.teltatro.android.parents.my;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.my.HeaderDetail;
import com.teltatro.android.parents.activity.my.MyIndex;
import com.teltatro.android.parents.widget.pcxphone.EditHeader;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;
import com.teltatro.android.parents.widget.photograph.SelectingImg;
import com.teltatro.android.parents.widget.photograph.ShowNetPicActivity;
import com.teltatro.android.parents.widget.photograph.ShowPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Change the avatar by album or camera, crop and upload; the picture viewers. */
public class AvatarTest extends MyJobTest {
    /**
     * This holds the absolute path of the JPEG made in album(). It is static because Album
     * instances are built by Robolectric and read it directly.
     */
    static String galleryPhoto;

    /** The phone's album (MediaStore) holding one photo. */
    public static class Album extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Selection, arguments and URI are ignored. The single path is added as a row of the
         * requested columns, and MatrixCursor.addRow needs exactly as many values as columns, so
         * the query must ask for one column.
         */
        @Override public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{galleryPhoto});
            return cursor;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void album() throws Exception {
        galleryPhoto = photo(File.createTempFile("photo", ".jpg"));
        // Registering under MediaStore.AUTHORITY sends the picker's media queries to Album.
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
    }

    /**
     * A 300x200 bitmap of one colour is written as JPEG at quality 90 and the absolute path is
     * returned. It serves both as the album photo and as the camera's output file.
     */
    private static String photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Mounted storage plus storage and camera permissions stop the SD-card check and permission
     * requests from interrupting the picker.
     */
    private static void storageReady() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * HeaderDetail is started with the intent MyIndex sent from the avatar row. Tapping its large
     * avatar then opens the choice dialog that tapInDialog answers.
     */
    private HeaderDetail openHeaderDetail(MyIndex my) {
        click(my.getView().findViewById(R.id.linearEditHeader));
        Intent next = nextStarted(my.getActivity());
        assertEquals(HeaderDetail.class.getName(), next.getComponent().getClassName());
        HeaderDetail detail = start(HeaderDetail.class, next);
        click(detail.findViewById(R.id.ivHeader));
        return detail;
    }

    /** Taps the first picture of the album; in header mode this opens the crop screen. */
    private static EditHeader pickFirst(SelectingImg album) throws Exception {
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // The album fills its grid asynchronously, so the adapter may be missing at first.
        waitFor(() -> grid.getAdapter() != null);
        // Row 0 is built afresh by getView, and its tbSelecting view is clicked.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tbSelecting).performClick();
        Intent crop = nextStarted(album);
        assertEquals(galleryPhoto, ((SelectImageItem) crop.getSerializableExtra("keyCurrentSelectedmgPath")).Path);
        return start(EditHeader.class, crop);
    }

    @Test
    public void avatarFromAlbum() throws Exception {
        storageReady();
        given(PROFILE, reply("usersInfoEdit", "true"));
        MyIndex my = openMyIndex();
        HeaderDetail detail = openHeaderDetail(my);
        tapInDialog("从手机相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // Request code 10003 with isSelectHeader set puts the picker in header mode, which makes
        // pickFirst's tap open the crop screen.
        assertTrue(pick.requestCode == 10003 && pick.intent.getBooleanExtra("isSelectHeader", false));
        SelectingImg album = start(SelectingImg.class, pick.intent);
        EditHeader crop = pickFirst(album);
        click(crop.findViewById(R.id.tvOk));
        // The upload and the edit run off the main thread, so the test waits for the crop screen
        // to finish.
        waitFor(crop::isFinishing);
        String upload = posted("upload").get(0);
        assertTrue(upload, upload.startsWith("[\"header/upload/p1\",\"http://127.0.0.1:"));
        // This cuts the second string out of the upload post: for ["header/upload/p1","U"] it
        // takes from after the first "," pair to before the closing "] and yields U.
        String url = upload.substring(upload.indexOf(",\"") + 2, upload.length() - 2);
        String edited = posted("client.usersInfoEdit").get(0);
        assertTrue(edited, edited.startsWith("[{\"id\":\"p1\",") && edited.contains("\"faceImg\":\"" + url + "\",\"fullName\":\"王家长\""));
        // A successful save closes the album picker and HeaderDetail as well as the crop screen.
        assertTrue(album.isFinishing() && detail.isFinishing());

        // the 我的 tab shows the new avatar from the image server, as does the picture viewer
        ImageView header = (ImageView) my.getView().findViewById(R.id.ivHeader);
        // The old drawable is kept so the wait can see it replaced after the refresh.
        Drawable before = header.getDrawable();
        // usersByIds now returns the uploaded URL as faceImg, and a drag from y 10 to 700 pulls
        // the list to reload it.
        given(reply("usersByIds", "[" + PARENT.replace("'faceImg':''", "'faceImg':'" + url + "'") + "]"));
        drag(my.getView().findViewById(R.id.pullToRefreshLayout), 10, 700);
        waitFor(() -> header.getDrawable() != before);
        ShowNetPicActivity viewer = start(ShowNetPicActivity.class, new Intent().putExtra("currentPreviewImgPath", url));
        waitFor(() -> ((ImageView) viewer.findViewById(R.id.gallery01)).getDrawable() != null);
    }

    @Test
    public void avatarFromCamera() throws Exception {
        storageReady();
        given(reply("usersByIds", "[" + PARENT.replace("'faceImg':''", "'faceImg':'header/old.jpg'") + "]"), reply("usersInfoEdit", "true"));
        MyIndex my = openMyIndex();
        HeaderDetail detail = openHeaderDetail(my);
        // MyIndex hands the current faceImg to HeaderDetail as an extra.
        assertEquals("header/old.jpg", detail.getIntent().getStringExtra("intentPutExtraNameUserFaceImg"));
        tapInDialog("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes the JPEG to the camera intent's EXTRA_OUTPUT path itself and then
        // delivers RESULT_OK as the camera would.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo(shot);
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent next = nextStarted(detail);
        assertEquals(EditHeader.class.getName(), next.getComponent().getClassName());
        EditHeader crop = start(EditHeader.class, next);
        click(crop.findViewById(R.id.tvOk));
        waitFor(crop::isFinishing);
        assertEquals(1, posted("upload").size());
        assertTrue(posted("client.usersInfoEdit").get(0).contains("\"faceImg\":\"http://"));
        // The camera file is deleted once the avatar is uploaded.
        assertFalse("the camera's photo is removed", shot.exists());
    }

    @Test
    public void avatarStoragePermissionAndFailedSave() throws Exception {
        // Without storageReady the storage is not mounted, so the first choice produces the
        // SD-card toast.
        given(PROFILE, reply("usersInfoEdit", "false"));
        MyIndex my = openMyIndex();
        HeaderDetail detail = openHeaderDetail(my);
        tapInDialog("从手机相册选择");
        assertEquals("sd卡不可用！", toast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pump(610);
        click(detail.findViewById(R.id.ivHeader));
        tapInDialog("从手机相册选择");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denying request 10013 shows a dialog about the storage permission, and a
        // started-for-result activity is launched with that same request code.
        detail.onRequestPermissionsResult(10013, storage, new int[]{PackageManager.PERMISSION_DENIED});
        pump(50);
        shows("请开启存储权限");
        assertEquals(10013, shadowOf(detail).getNextStartedActivityForResult().requestCode);
        pump(610);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // After the grant, the same request code leads to the album picker started for result.
        detail.onRequestPermissionsResult(10013, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        EditHeader crop = pickFirst(start(SelectingImg.class, shadowOf(detail).getNextStartedActivityForResult().intent));
        click(crop.findViewById(R.id.tvOk));
        // A false reply from usersInfoEdit shows a toast, and the crop screen stays open after its
        // one post.
        waitFor(() -> "设置头像失败".equals(toast()));
        assertEquals(1, posted("client.usersInfoEdit").size());
        assertFalse(crop.isFinishing());

        // EditHeader started without a picture shows the parameter error and finishes after 1500
        // ms.
        EditHeader noPicture = start(EditHeader.class);
        shows("参数错误,请返回重试");
        later(1500);
        assertTrue(noPicture.isFinishing());
    }

    /** The local picture viewer as the pickers open it; the net one without a picture closes. */
    @Test
    public void showPicture() throws Exception {
        SelectImageItem item = new SelectImageItem();
        item.Path = galleryPhoto;
        // ShowPicActivity takes a serializable SelectImageItem under this key, whereas
        // ShowNetPicActivity takes a plain URL string.
        ShowPicActivity viewer = start(ShowPicActivity.class, new Intent().putExtra("currentPreviewImgPath", item));
        assertNotNull(((ImageView) viewer.findViewById(R.id.gallery01)).getDrawable());
        assertTrue(screen(viewer).contains("查看图片"));
        ShowNetPicActivity none = start(ShowNetPicActivity.class);
        // Without a URL the net viewer toasts and closes itself.
        assertEquals("没有图片可以预览！", toast());
        assertTrue(none.isFinishing());
    }
}

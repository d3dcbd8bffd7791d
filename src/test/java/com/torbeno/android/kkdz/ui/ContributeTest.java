/*
 * Drives the post flow, the album picker, the crop and filter screens and the avatar change end to
 * end against the test server. A SQLite-backed provider stands in for the media store, so written
 * pictures show up in the album grid. Helpers write pictures, find views by their label, open each
 * started screen and hand results back along the chain. Screens opened by a pick are built from
 * the Intent the previous screen started and must be closed in reverse order, each result passed
 * to its parent with `back`. Colour checks allow for JPEG loss.
 */
package com.torbeno.android.kkdz.ui;

import static com.torbeno.android.kkdz.T.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.T;
import com.torbeno.android.kkdz.TestApp;
import com.torbeno.android.kkdz.data.bean.req.ActivityReateReq;
import com.torbeno.android.kkdz.data.bean.req.MineTopicListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicListReq;
import com.torbeno.android.kkdz.data.bean.table.ActivityReate;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.activity.ContributeActivity;
import com.torbeno.android.kkdz.ui.activity.MainTabActivity;
import com.torbeno.android.kkdz.ui.activity.TopicActivity;
import com.torbeno.android.kkdz.ui.activity.UserInfoActivity;
import com.torbeno.android.kkdz.ui.widget.albums.AlbumPictureActivity;
import com.torbeno.android.kkdz.ui.widget.albums.PictureCropActivity;
import com.torbeno.android.kkdz.ui.widget.albums.PictureFilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Native graphics mode is needed because the tests compress, decode and read back real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContributeTest {

    /** The device's media store: one SQLite table of images, buckets made from the folder. */
    public static class Media extends ContentProvider {
        /**
         * In-memory database created in `onCreate`, so every test starts with no images.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only the columns the album screens read are kept; bucket columns are filled in by
            // `insert` rather than by callers.
            db.execSQL("CREATE TABLE images(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT,"
                    + " _display_name TEXT, description TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                    + " date_modified INTEGER, mini_thumb_magic INTEGER)");
            db.execSQL("CREATE TABLE thumbnails(_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            SQLiteQueryBuilder b = new SQLiteQueryBuilder();
            // Any URI whose path mentions thumbnails reads the thumbnails table, which stays
            // empty; every other URI reads images. The selection, arguments and order are passed
            // through unchanged, with no grouping.
            b.setTables(uri.getPath().contains("thumbnails") ? "thumbnails" : "images");
            return b.query(db, projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // Callers must supply `_data`; the parent folder of that path decides which album the
            // picture falls into.
            File dir = new File(v.getAsString(MediaStore.Images.Media.DATA)).getParentFile();
            // Hashing the lower-cased folder path gives every picture in one folder the same
            // bucket, so `Camera/a.jpg` and `Camera/c.jpg` share an album.
            v.put("bucket_id", dir.getPath().toLowerCase().hashCode());
            v.put("bucket_display_name", dir.getName());
            // `nanoTime` keeps increasing, so each later insert sorts as newer by date.
            v.put("date_modified", System.nanoTime());
            // The row id returned by `insert` becomes the item URI, like the real provider's
            // answer.
            return ContentUris.withAppendedId(uri, db.insert("images", null, v));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type, deletes or updates are served; these methods only report that nothing
            // was affected.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registering under `MediaStore.AUTHORITY` routes the app's own media queries and inserts
        // to `Media`.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Writes a small picture into the folder and inserts it into the media store. */
    private static String picture(String folder, String name, int color) throws Exception {
        // Pictures go under the app's external files directory, inside a subfolder that becomes
        // the album name.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(folder), name);
        write(file, color);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getPath());
        // Without this insert the file exists on disk but never appears in the album grid.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file.getPath();
    }

    private static void write(File file, int color) throws Exception {
        // A 60 by 40 single-colour bitmap, so any sampled pixel should be close to `color`.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Names ending in `.png` are stored lossless; every other name becomes JPEG at quality
            // 90, which shifts colours slightly.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The colours differ by little (pictures pass through JPEG). */
    private static boolean near(int a, int b) {
        // Sum of absolute per-channel differences, alpha ignored. For example, 255,0,0 against
        // 250,10,5 gives 5+10+5=20, which is under 60, so the two count as near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 60;
    }

    /** The first view under root showing this text. */
    private static View text(View root, String text) {
        // Depth first in child order, so the first match wins when several views show the same
        // label; returns null when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = text(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static <A extends Activity> A next(Activity from, Class<A> type) {
        // Peeking first checks the screen type without consuming the Intent, which is then taken
        // and used to build the real screen.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // `setup().visible()` runs the lifecycle through resume and attaches the window, so views
        // have a size before the test taps them.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().visible().get();
    }

    /** Hands the screen's result back to the one that started it. */
    private static void back(Activity from, Activity to) {
        // The child must have called `finish`, otherwise its result code and Intent are not final
        // yet.
        assertTrue(from.isFinishing());
        // Passing the child's own starting Intent lets the parent match the result to its request
        // code.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Picks the picture at the position of the album's grid and crops it. */
    private static PictureCropActivity albumToCrop(AlbumPictureActivity album, int position) {
        ((GridView) album.findViewById(R.id.album_id_picture_grid)).performItemClick(null, position, 0);
        // The tap on a grid item starts the crop screen; the crop button is pressed only once the
        // image inside the crop view has a drawable.
        PictureCropActivity crop = next(album, PictureCropActivity.class);
        CropImageView cropView = crop.findViewById(R.id.album_id_picture_crop);
        T.waitFor(() -> ((ImageView) cropView.getChildAt(0)).getDrawable() != null);
        crop.findViewById(R.id.picture_crop_btn).performClick();
        return crop;
    }

    /** The post screen for the event "1", opened as the app opens it. */
    private static ContributeActivity contribute() {
        T.login("13800000001");
        // The first event the server lists is the one the post screen is opened for.
        Object event = ((List<?>) call(l -> OuerApplication.mOuerFuture.getActivityList(l)).value).get(0);
        Activity home = Robolectric.setupActivity(Activity.class);
        // Going through the dispatcher builds the same extras the app uses.
        OuerDispatcher.goContributeActivity(home, (com.torbeno.android.kkdz.data.bean.table.Activity) event);
        ContributeActivity page = next(home, ContributeActivity.class);
        // The content field must exist before `post` or the tests can type into it.
        T.waitFor(() -> page.findViewById(R.id.content_et) != null);
        // the event's papers and tags arrive in the background; a tap before then offers none
        T.until(() -> ReflectionHelpers.getField(page, "mActivityReate") != null);
        return page;
    }

    private static Topic post(ContributeActivity page, String content) {
        ((EditText) page.findViewById(R.id.content_et)).setText(content);
        // The submit button is found by its label rather than an id.
        text(page.getWindow().getDecorView(), page.getString(R.string.topic_contribute)).performClick();
        // A successful post finishes the screen and opens the topic detail, which carries the
        // saved topic in its `topic` extra.
        T.waitFor(page::isFinishing);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), detail.getComponent().getClassName());
        return (Topic) detail.getSerializableExtra("topic");
    }

    @Test
    public void postTextOnly() {
        ContributeActivity page = contribute();
        // Tapping submit with an empty content field only shows the empty tip; the screen stays
        // open.
        text(page.getWindow().getDecorView(), page.getString(R.string.topic_contribute)).performClick();
        assertEquals(page.getString(R.string.topic_contribute_empty_tip), ShadowToast.getTextOfLatestToast());

        Topic topic = post(page, "一只猫走进了酒吧");
        assertEquals(page.getString(R.string.topic_contribute_success), ShadowToast.getTextOfLatestToast());
        assertEquals("一只猫走进了酒吧", topic.getContent());

        // The user's own list shows the new topic first, read straight from the future API.
        MineTopicListReq mine = new MineTopicListReq();
        mine.setPage(0);
        mine.setSize(10);
        List<Topic> mineList = (List<Topic>) call(l -> OuerApplication.mOuerFuture.mineTopicList(mine, l)).value;
        assertEquals(topic.getId(), mineList.get(0).getId());
        // The stored topic is marked audited before the NEW feed is queried.
        TestApp.server.state.topics.get(topic.getId()).auditState = 1;
        TopicListReq feed = new TopicListReq();
        feed.setType("NEW");
        feed.setSize(10);
        feed.setSortId(-1);
        List<Topic> newList = (List<Topic>) call(l -> OuerApplication.mOuerFuture.topicList(feed, l)).value;
        assertEquals(topic.getId(), newList.get(0).getId());
    }

    @Test
    public void postWithPicture() throws Exception {
        // Three pictures in two folders: two in Camera and one in Funny, with c.jpg the newest.
        picture("Camera", "a.jpg", Color.BLUE);
        picture("Funny", "b.png", Color.RED);
        picture("Camera", "c.jpg", Color.GREEN);
        ContributeActivity page = contribute();
        page.findViewById(R.id.add_photo_iv).performClick();
        AlbumPictureActivity album = next(page, AlbumPictureActivity.class);
        GridView grid = album.findViewById(R.id.album_id_picture_grid);
        // Four grid cells for three pictures, and three album rows for two folders, as the picker
        // builds them.
        T.waitFor(() -> grid.getAdapter().getCount() == 4);
        ListView albums = album.findViewById(R.id.album_id_album_list);
        T.waitFor(() -> albums.getAdapter().getCount() == 3);
        // Tapping the title opens the album layer.
        album.findViewById(R.id.album_id_top_title).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.album_id_slinglayer).getVisibility());
        for (int i = 0; i < 3; i++) {
            // Each album row is rendered to find the one labelled Funny, since row order is not
            // fixed here.
            if (text(albums.getAdapter().getView(i, null, albums), "Funny") != null) {
                albums.performItemClick(null, i, 0);
            }
        }
        // After choosing Funny the grid holds only its one picture.
        T.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Funny", ((TextView) album.findViewById(R.id.album_id_top_title)).getText().toString());

        PictureCropActivity crop = albumToCrop(album, 0);
        PictureFilterActivity filter = next(crop, PictureFilterActivity.class);
        ImageView shown = filter.findViewById(R.id.gpuimage);
        T.waitFor(() -> shown.getDrawable() != null);
        // Every effect button must replace the shown drawable with a new one.
        for (int id : new int[] { R.id.distortion_btn, R.id.swirl_btn, R.id.big_btn, R.id.haha_btn }) {
            Object before = shown.getDrawable();
            filter.findViewById(id).performClick();
            assertTrue(shown.getDrawable() != before);
            if (id == R.id.swirl_btn) {
                ((SeekBar) filter.findViewById(R.id.seekbar)).setProgress(60);
                // A seek bar progress of 60 is expected to give a swirl angle of 1.2.
                assertEquals(1.2f, ((GPUImageSwirlFilter) ((GPUImageView) shown).getFilter()).getAngle(), 0.01f);
            }
        }
        // each tap on the funhouse mirror lets the last tap's picture go
        Bitmap last = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // A touch at 5,5 on the mirror effect recycles the bitmap the previous effect produced.
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(last.isRecycled());
        filter.findViewById(R.id.original_btn).performClick();
        filter.findViewById(R.id.stickers_btn).performClick();
        ViewGroup stickers = filter.findViewById(R.id.stickers_ll);
        // Three children in the sticker strip, taken from the event's papers.
        assertEquals(3, stickers.getChildCount());
        ViewGroup image = filter.findViewById(R.id.image_rl);
        // Tapping the second sticker adds it on top of the picture, so the image layout gains a
        // second child.
        stickers.getChildAt(1).findViewById(R.id.stickers_iv).performClick();
        T.waitFor(() -> image.getChildCount() == 2);
        text(filter.getWindow().getDecorView(), filter.getString(R.string.common_continue)).performClick();
        T.waitFor(filter::isFinishing);
        // Continuing with a sticker placed returns the chosen paper in the result.
        assertNotNull(shadowOf(filter).getResultIntent().getSerializableExtra("paper"));
        // Results travel filter to crop to album, each screen finishing in turn.
        back(filter, crop);
        back(crop, album);

        back(album, page);
        // With a picture picked, the delete button shows; tapping it hides it again.
        View delete = page.findViewById(R.id.delete_image_ibtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(View.GONE, delete.getVisibility());
        back(album, page);
        Topic topic = post(page, "看图");
        // The server's stored copy carries the event's tag.
        stubserver.State.Topic saved = TestApp.server.state.topics.get(topic.getId());
        assertTrue(saved.tags.contains("加班"));
        // The uploaded image is fetched back over HTTP from the URL the topic holds.
        HttpURLConnection c = (HttpURLConnection) new URL(topic.getImage()).openConnection();
        assertEquals(200, c.getResponseCode());
        // The corner pixel should still be the red of the Funny picture.
        assertTrue(near(BitmapFactory.decodeStream(c.getInputStream()).getPixel(1, 1), Color.RED));
    }

    @Test
    public void cameraTile() throws Exception {
        picture("Camera", "a.jpg", Color.BLUE);
        Activity home = Robolectric.setupActivity(Activity.class);
        // The picker is opened directly through the dispatcher; the numeric arguments are passed
        // as they stand.
        OuerDispatcher.goAlbumPictureActivity(home, true, 800, 800, false, false, 1, true, null, 0);
        AlbumPictureActivity album = next(home, AlbumPictureActivity.class);
        GridView grid = album.findViewById(R.id.album_id_picture_grid);
        // One picture gives two cells; position 0 is the camera tile.
        T.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        Intent camera = shadowOf(album).getNextStartedActivity();
        // The camera tile fires an image capture Intent whose output URI names the file to write.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera by writing a yellow picture to that path before returning OK.
        write(new File(photo.getPath()), Color.YELLOW);
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // On a successful capture the album inserts the new file into the media store, exactly
        // once.
        try (Cursor c = album.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[] { photo.getPath() }, null)) {
            assertEquals(1, c.getCount());
        }
        Intent crop = shadowOf(album).getNextStartedActivity();
        assertEquals(PictureCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is then started for the captured file's URI.
        assertEquals(photo.toString(), crop.getStringExtra("imgUri"));
        // a crop that answers OK with no data leaves an empty pick
        shadowOf(album).receiveResult(crop, Activity.RESULT_OK, null);
        // The album still finishes, returning an empty `imgUris` list rather than no list.
        assertTrue(album.isFinishing());
        assertTrue(shadowOf(album).getResultIntent().getStringArrayListExtra("imgUris").isEmpty());
    }

    @Test
    public void tapsBeforeThePictureLoads() {
        // Points at a file that is never written, so the picture never loads.
        String missing = "file://" + new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Camera"), "none.jpg");
        Activity home = Robolectric.setupActivity(Activity.class);
        // Both crop modes, with and without the filter step, are checked.
        for (boolean filter : new boolean[] { false, true }) {
            OuerDispatcher.goPictureCropActivity(home, missing, 10, 10, true, filter, null, 0);
            PictureCropActivity crop = next(home, PictureCropActivity.class);
            T.pass(1000);
            crop.findViewById(R.id.picture_crop_btn).performClick();
            // A crop tap with nothing loaded starts no screen and leaves the crop open.
            assertNull(shadowOf(crop).getNextStartedActivity());
            assertFalse(crop.isFinishing());
        }
        OuerDispatcher.goPictureFilterActivity(home, missing, null, 0);
        PictureFilterActivity filter = next(home, PictureFilterActivity.class);
        T.pass(1000);
        for (int id : new int[] { R.id.original_btn, R.id.distortion_btn, R.id.swirl_btn, R.id.big_btn, R.id.haha_btn }) {
            filter.findViewById(id).performClick();
        }
        // Effect taps with no loaded picture leave the view without a drawable.
        assertNull(((ImageView) filter.findViewById(R.id.gpuimage)).getDrawable());
    }

    @Test
    public void avatarChange() throws Exception {
        picture("Camera", "a.jpg", Color.BLUE);
        T.login("13800000001");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().visible().get();
        info.findViewById(R.id.avatra_iv).performClick();
        AlbumPictureActivity album = next(info, AlbumPictureActivity.class);
        // Two cells: the camera tile at 0 and the blue picture at 1.
        T.waitFor(() -> ((GridView) album.findViewById(R.id.album_id_picture_grid)).getAdapter().getCount() == 2);
        PictureCropActivity crop = albumToCrop(album, 1);
        back(crop, album);
        back(album, info);
        // The avatar URL changes once the cropped picture is uploaded; the old one ends with
        // `/file/avatar1.png`.
        T.waitFor(() -> !OuerApplication.mUser.getAvatar().endsWith("/file/avatar1.png"));
        String avatar = OuerApplication.mUser.getAvatar();
        // The new URL must end with the path the server stored for user 10001.
        assertTrue(avatar.endsWith(TestApp.server.state.users.get("10001").avatar));

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // the mine tab loads the new avatar's URL: the blue picture cropped above
        T.waitFor(() -> {
            Drawable d = ((ImageView) main.findViewById(R.id.avatra_iv)).getDrawable();
            // Pixel 5,5 of the loaded drawable must be near blue, proving the mine tab shows the
            // uploaded picture.
            return d instanceof BitmapDrawable && near(((BitmapDrawable) d).getBitmap().getPixel(5, 5), Color.BLUE);
        });
    }

    @Test
    public void stickerTornOffIsNotDrawn() throws Exception {
        File picture = new File(picture("Funny", "b.png", Color.RED));
        // The event papers come from the relate call and become the sticker strip.
        ActivityReate relate = (ActivityReate) call(l -> OuerApplication.mOuerFuture.getActivityRelate(new ActivityReateReq(), l)).value;
        Activity home = Robolectric.setupActivity(Activity.class);
        OuerDispatcher.goPictureFilterActivity(home, "file://" + picture, relate.getPapers(), 0);
        PictureFilterActivity filter = next(home, PictureFilterActivity.class);
        T.waitFor(() -> ((ImageView) filter.findViewById(R.id.gpuimage)).getDrawable() != null);
        filter.findViewById(R.id.stickers_btn).performClick();
        ViewGroup stickers = filter.findViewById(R.id.stickers_ll);
        // The second sticker is placed, then the first entry is tapped once the image layout holds
        // two children.
        stickers.getChildAt(1).findViewById(R.id.stickers_iv).performClick();
        T.waitFor(() -> ((ViewGroup) filter.findViewById(R.id.image_rl)).getChildCount() == 2);
        stickers.getChildAt(0).findViewById(R.id.stickers_iv).performClick();
        text(filter.getWindow().getDecorView(), filter.getString(R.string.common_continue)).performClick();
        T.waitFor(filter::isFinishing);

        Intent result = shadowOf(filter).getResultIntent();
        // No paper is returned, so the placed sticker was dropped.
        assertNull(result.getSerializableExtra("paper"));
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(result.getStringExtra("imgUri")).getPath());
        // The saved picture's centre still reads red, so nothing was drawn over it.
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), Color.RED));
    }
}

// Stand-in for the Pix image picker (com.fxn.pix), which is not served: an activity listing the images
// on the device (the media store plus the Pictures and DCIM folders); the chosen files' paths go back
// through onActivityResult as a string list under IMAGE_RESULTS. Needs <activity android:name="com.fxn.pix.Pix"/>.
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class Pix extends Activity {
    public static final String IMAGE_RESULTS = "image_results";
    private static final String EXTRA_COUNT = "pix_selection_count";

    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private int limit;
    private TextView title;
    private Button done;

    public static void start(Activity context, int requestCode) {
        start(context, requestCode, Integer.MAX_VALUE);
    }

    public static void start(Activity context, int requestCode, int selectionCount) {
        Intent intent = new Intent(context, Pix.class).putExtra(EXTRA_COUNT, selectionCount);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Only an image grid with a counter and an OK button is built here, with no camera view,
     * whereas the Pix library is a picker whose screen also takes photos with the camera.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra(EXTRA_COUNT, Integer.MAX_VALUE);
        images.addAll(findImages());
        float dp = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        root.addView(title);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new Thumbnails((int) (110 * dp)));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = images.get(position);
            if (chosen.contains(path)) chosen.remove(path);
            else if (chosen.size() < limit) chosen.add(path);
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            refresh();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(IMAGE_RESULTS, new ArrayList<>(chosen)));
            finish();
        });
        root.addView(done);
        setContentView(root);
        refresh();
    }

    private void refresh() {
        title.setText(String.format(Locale.getDefault(), "%d / %d", chosen.size(), images.size()));
        done.setEnabled(!chosen.isEmpty());
    }

    private Set<String> findImages() {
        Set<String> found = new LinkedHashSet<>();
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) found.add(path);
            }
        } catch (RuntimeException noMediaStore) {
            // No media provider here: the folders below are still listed.
        }
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), found, 2);
        }
        return found;
    }

    private static void collect(File dir, Set<String> found, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory() && depth > 0) collect(f, found, depth - 1);
            else if (name.matches(".*\\.(jpe?g|png|webp|gif|bmp)")) found.add(f.getAbsolutePath());
        }
    }

    private final class Thumbnails extends BaseAdapter {
        private final int size;

        Thumbnails(int size) {
            this.size = size;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(Pix.this);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = images.get(position);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 4;
            view.setImageBitmap(BitmapFactory.decodeFile(path, o));
            boolean picked = chosen.contains(path);
            view.setPadding(picked ? 12 : 0, picked ? 12 : 0, picked ? 12 : 0, picked ? 12 : 0);
            view.setBackgroundColor(picked ? 0xFF1E88E5 : 0x00000000);
            view.setContentDescription(path);
            return view;
        }
    }
}

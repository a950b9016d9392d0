// Stand-in for rxgalleryfinal (cn.finalteam.rxgalleryfinal), which no registry serves: a small image
// picker. openGallery lists the jpg/jpeg/png/webp files under the public Pictures and DCIM folders,
// newest first, in a Dialog. Radio mode returns the tapped image; multiple mode lets up to maxSize
// images be ticked and returns them on OK. With crop() the picked image is centre-cropped to the
// chosen aspect ratio and written as a JPEG in the cache dir (MediaBean.getCropPath). The result
// reaches the subscriber on the main thread.
package cn.finalteam.rxgalleryfinal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class RxGalleryFinal {

    private static final int MAX_CROP_SIDE = 2048;

    private final Context context;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private boolean multiple;
    private int maxSize = 9;
    private boolean crop;
    private AspectRatio cropRatio;
    private boolean cropHideBottomControls;
    private ImageLoaderType imageLoaderType;
    private RxBusResultSubscriber<Object> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** Images are the only media this picker lists. */
    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal imageConfig(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public RxGalleryFinal radio() {
        multiple = false;
        return this;
    }

    public RxGalleryFinal multiple() {
        multiple = true;
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public RxGalleryFinal crop() {
        crop = true;
        return this;
    }

    public RxGalleryFinal cropAspectRatioOptions(int defaultIndex, AspectRatio... ratios) {
        // Only the ratio at defaultIndex is kept, and it is applied without asking; rxgalleryfinal
        // passes all of them to uCrop, whose screen lets the user switch between them.
        cropRatio = ratios[defaultIndex];
        return this;
    }

    /** Kept for the call; this picker has no crop screen with controls. */
    public RxGalleryFinal cropHideBottomControls(boolean hide) {
        cropHideBottomControls = hide;
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        // Stored but never read in this stub; rxgalleryfinal uses the chosen library to draw
        // thumbnails, while this list shows only file names.
        imageLoaderType = type;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RxGalleryFinal subscribe(RxBusResultSubscriber<?> subscriber) {
        this.subscriber = (RxBusResultSubscriber<Object>) subscriber;
        return this;
    }

    /**
     * rxgalleryfinal opens its own gallery screen with a thumbnail grid; this stub shows a plain
     * Dialog of file names instead.
     */
    public void openGallery() {
        final List<File> files = listImages();
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(multiple ? "Select up to " + maxSize + " images" : "Select an image");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(context);
        empty.setText("No images found");
        root.addView(empty);
        final ListView list = new ListView(context);
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<String>(context, multiple
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (multiple) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (list.getCheckedItemCount() > maxSize) {
                        list.setItemChecked(position, false);
                    }
                }
            });
            Button ok = new Button(context);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MediaBean> picked = new ArrayList<MediaBean>();
                    SparseBooleanArray checked = list.getCheckedItemPositions();
                    for (int i = 0; i < checked.size(); i++) {
                        if (checked.valueAt(i)) {
                            picked.add(pick(files.get(checked.keyAt(i))));
                        }
                    }
                    dialog.dismiss();
                    deliver(new ImageMultipleResultEvent(picked));
                }
            });
            root.addView(ok);
        } else {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    deliver(new ImageRadioResultEvent(pick(files.get(position))));
                }
            });
        }
        dialog.setContentView(root);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private MediaBean pick(File file) {
        MediaBean bean = new MediaBean(file.getAbsolutePath());
        if (crop) {
            bean.setCropPath(cropImage(file));
        }
        return bean;
    }

    private void deliver(final Object event) {
        if (subscriber == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                subscriber.deliver(event);
            }
        });
    }

    /** Centre crop to cropRatio (the whole image without one); returns the JPEG's path or null. */
    private String cropImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_CROP_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inPreferredConfig = config;
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = w;
        int ch = h;
        if (cropRatio != null) {
            float ratio = cropRatio.getAspectRatioX() / cropRatio.getAspectRatioY();
            if ((float) w / h > ratio) {
                cw = Math.max(1, Math.round(h * ratio));
            } else {
                ch = Math.max(1, Math.round(w / ratio));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        File out = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            Log.e("RxGalleryFinal", "crop failed", e);
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static List<File> listImages() {
        List<File> files = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long x = a.lastModified();
                long y = b.lastModified();
                return x < y ? 1 : (x == y ? 0 : -1);
            }
        });
        return files;
    }

    private static void collect(File dir, List<File> into) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            String name = f.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f, into);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                into.add(f);
            }
        }
    }
}

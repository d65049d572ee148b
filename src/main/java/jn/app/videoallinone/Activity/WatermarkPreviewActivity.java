/*
 * Shows a video preview with a sticker layer over it, lets the user place either an image or a
 * text sticker on that layer, and then hands the video and a captured PNG of the layer to
 * Show_Progress_Activity under the watermark option. onCreate reads the VideoItem from the intent,
 * then builds the views, the font list and the listeners, in that order, because each step uses
 * what the one before it set up. The watermarkMode, textColor and alignment fields hold the user's
 * choices between clicks. The typefaces list and the spinner's font names are index-aligned, so a
 * spinner position selects a typeface directly. On save, the sticker layer is scaled back up to
 * the video frame's own pixel size, so the overlay image matches the video's resolution.
 */
package jn.app.videoallinone.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.VideoView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.google.android.gms.ads.AdView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.model.VideoItem;

/**
 * The activity expects a "video" VideoItem parcelable in its intent extras, because initViews
 * reads that item's path before any listener exists.
 */
public class WatermarkPreviewActivity extends AppCompatActivity {

    RelativeLayout parentLayout, mainFrame, bottomParentLayout, noPreviewLayout, bottomLayout, adLayout;
    StickerView stickerView;
    VideoView videoView;
    /**
     * Holds the first frame read from the video. It decides whether the preview is shown at all,
     * sets the sticker frame's proportions, and gives the target size of the saved overlay.
     */
    Bitmap frameBitmap;
    /**
     * This is the request code for the image picker. onActivityResult only accepts results that
     * carry this same code.
     */
    int imageRequestCode = 5487;
    /**
     * Starts as an empty string. It is replaced by the picker's "image_path" extra, which can be
     * null when that extra is missing, so the watermark click checks for both null and empty.
     */
    String watermarkImagePath = "";
    /**
     * Mode 0 means nothing has been chosen yet, 1 means the image sticker, and 2 means the text
     * sticker. The watermark click validates input according to this value.
     */
    int watermarkMode = 0;
    Bundle extras;
    VideoItem videoItem;
    AdView adView;
    MyTextView toolbarTitle, noDataText;
    LinearLayout watermarkLayout, addImageLayout, addTextLayout;
    Spinner fontSpinner;
    /**
     * Filled by initTypefaces in the same order as the spinner's names. Both addTextSticker and
     * FontListAdapter index it by spinner position.
     */
    ArrayList<Typeface> typefaces;
    CardView alignLeftCard, alignCenterCard, alignRightCard, chooseColorCard;
    MyEditText addEditText;
    SeekBar opacitySeekBar;
    TextSticker textSticker;
    /**
     * The value 0 means no colour has been picked yet, and addTextSticker then uses colorPrimary.
     * A picked colour whose value is exactly 0 (fully transparent black) is treated the same way.
     */
    int textColor = 0;
    ImageView backArrow, cancelImage, confirmImage, alignRightImage, alignCenterImage, alignLeftImage;
    /**
     * Holds one of "left", "center" or "right", set by the alignment cards. addTextSticker maps it
     * to a Layout.Alignment and falls back to ALIGN_NORMAL for anything else.
     */
    String alignment = "left";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark_preview);
        extras = getIntent().getExtras();
        if (extras != null) {
            videoItem = extras.getParcelable("video");
        }

        // The interstitial is only requested when a network is available, so offline launches make
        // no ad request.
        if (MyApplication.isNetworkAvailable(WatermarkPreviewActivity.this)) {
            MyApplication.loadInterstitialAd1(WatermarkPreviewActivity.this);
        }

        // initTypefaces needs fontSpinner from initViews, and setListeners needs every view, so
        // these three calls must keep this order.
        initViews();
        initTypefaces();
        setListeners();
    }


    /**
     * Builds the 15 typefaces from asset files and 15 display names from string resources, in
     * matching order. It then attaches the adapter, which reads both lists by the same position.
     */
    private void initTypefaces() {
        typefaces = new ArrayList<>();
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        Typeface robotoBold = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");
        Typeface helveticaRegular = Typeface.createFromAsset(getAssets(), "helvetica_regular.ttf");
        Typeface helveticaBold = Typeface.createFromAsset(getAssets(), "helvetica_bold.ttf");
        Typeface helveticaLight = Typeface.createFromAsset(getAssets(), "helvetica_light.ttf");
        Typeface helveticaThin = Typeface.createFromAsset(getAssets(), "helvetica_thin.ttf");
        Typeface abeezeeRegular = Typeface.createFromAsset(getAssets(), "abeezee_regular.ttf");
        Typeface abeezeeItalic = Typeface.createFromAsset(getAssets(), "abeezee_italic.ttf");
        Typeface amaticRegular = Typeface.createFromAsset(getAssets(), "amatic_regular.ttf");
        Typeface amaticBold = Typeface.createFromAsset(getAssets(), "amatic_bold.ttf");
        Typeface blackjack = Typeface.createFromAsset(getAssets(), "blackjack.otf");
        Typeface montserratRegular = Typeface.createFromAsset(getAssets(), "montserrat_regular.otf");
        Typeface montserratLight = Typeface.createFromAsset(getAssets(), "montserrat_light.otf");

        typefaces.add(robotoRegular);
        typefaces.add(robotoBold);
        typefaces.add(robotoLight);
        typefaces.add(robotoMedium);
        typefaces.add(helveticaRegular);
        typefaces.add(helveticaBold);
        typefaces.add(helveticaLight);
        typefaces.add(helveticaThin);
        typefaces.add(abeezeeRegular);
        typefaces.add(abeezeeItalic);
        typefaces.add(amaticRegular);
        typefaces.add(amaticBold);
        typefaces.add(blackjack);
        typefaces.add(montserratRegular);
        typefaces.add(montserratLight);

        ArrayList<String> fonts = new ArrayList<>();
        fonts.add(getResources().getString(R.string.roboto));
        fonts.add(getResources().getString(R.string.roboto_bold));
        fonts.add(getResources().getString(R.string.roboto_light));
        fonts.add(getResources().getString(R.string.roboto_medium));
        fonts.add(getResources().getString(R.string.halvetica));
        fonts.add(getResources().getString(R.string.halvetica_bold));
        fonts.add(getResources().getString(R.string.halvetica_light));
        fonts.add(getResources().getString(R.string.halvetica_thin));
        fonts.add(getResources().getString(R.string.abeezee));
        fonts.add(getResources().getString(R.string.abeezee_italic));
        fonts.add(getResources().getString(R.string.amatic));
        fonts.add(getResources().getString(R.string.amatic_bold));
        fonts.add(getResources().getString(R.string.blackjack));
        fonts.add(getResources().getString(R.string.montserrat));
        fonts.add(getResources().getString(R.string.montserrat_light));

        // The typefaces list is already full at this point. That matters because the adapter's
        // rows call typefaces.get(position) as soon as the spinner draws them.
        FontListAdapter fontAdapter = new FontListAdapter(WatermarkPreviewActivity.this, R.layout.drop_down_list_item, R.id.title_text, fonts);
        fontSpinner.setAdapter(fontAdapter);
    }


    /**
     * The banner is created and added only when a network is available, so adView can stay null.
     * The lifecycle methods below check for that before using it.
     */
    private void initAds() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(WatermarkPreviewActivity.this)) {
            adView = MyApplication.createBannerAd(WatermarkPreviewActivity.this);
            adLayout.addView(adView);
        }
    }


    /**
     * The banner is resumed and paused together with the activity, and onDestroy destroys it. Each
     * call is skipped when no banner was created.
     */
    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Slides the text panel in from the right edge: it starts offset by the parent's width and
     * moves to 0 over 700 ms. The panel is made visible right away so the animation can be seen.
     */
    private void showBottomPanel() {
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
                bottomParentLayout.getWidth(), TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
        mAnimation.setDuration(700);
        bottomLayout.startAnimation(mAnimation);
        bottomLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The reverse slide, from 0 to the parent's width. The panel is only set to GONE when the
     * animation ends, so it stays visible while it moves out.
     */
    private void hideBottomPanel() {
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, bottomParentLayout.getWidth(), TranslateAnimation.ABSOLUTE,
                0, TranslateAnimation.ABSOLUTE, 0);
        mAnimation.setDuration(700);
        bottomLayout.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                bottomLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Wires up every control. The add-image and add-text buttons set watermarkMode, and the
     * watermark button reads it to decide what input is required before the save dialog opens.
     */
    private void setListeners() {

        chooseColorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button applies a colour. It tints the card and stores
                // textColor, while live selection changes and Cancel leave both as they are.
                com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(WatermarkPreviewActivity.this)

                        .setTitle(getResources().getString(R.string.choose_clr))
                        .initialColor(getResources().getColor(R.color.white))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int i) {
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.ok), new com.flask.colorpicker.builder.ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] integers) {
                                chooseColorCard.setCardBackgroundColor(selectedColor);
                                textColor = selectedColor;
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .build()
                        .show();
            }
        });


        // The selected font is shown right away in the edit text as a preview. The sticker's
        // typeface is only read later, in addTextSticker.
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (typefaces.size() != 0) {
                    addEditText.setTypeface(typefaces.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideBottomPanel();
            }
        });


        // Empty text gives a toast and leaves the panel open. Otherwise the panel slides away and
        // a text sticker is built from the panel's current settings.
        confirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemString = addEditText.getText().toString();
                if (itemString.isEmpty()) {
                    MediaUtils.showCustomToast(WatermarkPreviewActivity.this, getResources().getString(R.string.add_text_alert));
                } else {
                    hideBottomPanel();
                    addTextSticker();
                }
            }
        });


        // Each alignment card stores its keyword for addTextSticker, aligns the edit text to
        // match, and tints its own icon colorPrimary while the other two go black.
        alignLeftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignment = "left";
                addEditText.setGravity(Gravity.LEFT);
                alignCenterImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignRightImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignLeftImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            }
        });

        alignCenterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignment = "center";
                addEditText.setGravity(Gravity.CENTER);
                alignCenterImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                alignRightImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignLeftImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
            }
        });

        alignRightCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignment = "right";
                addEditText.setGravity(Gravity.RIGHT);
                alignCenterImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignRightImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                alignLeftImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
            }
        });

        // Opening the text panel switches to text mode straight away, even before any sticker has
        // been confirmed.
        addTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                watermarkMode = 2;
                showBottomPanel();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Mode is set to image before the picker returns. If the user backs out of the picker, the
        // mode stays 1 and the path stays as it was.
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watermarkMode = 1;
                Intent i = new Intent(WatermarkPreviewActivity.this, AllImageListActivity.class);
                startActivityForResult(i, imageRequestCode);
            }
        });

        // The preview is paused first. In mode 1 the save dialog needs a non-empty image path, in
        // mode 2 it needs non-empty text in the edit text, and in mode 0 the click only pauses the
        // video.
        watermarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                if (watermarkMode == 1) {
                    if (watermarkImagePath != null) {
                        if (!watermarkImagePath.isEmpty()) {
                            showSaveDialog();
                        } else {
                            MediaUtils.showCustomToast(WatermarkPreviewActivity.this, getResources().getString(R.string.watermark_image_alert));
                        }
                    } else {
                        MediaUtils.showCustomToast(WatermarkPreviewActivity.this, getResources().getString(R.string.watermark_image_alert));
                    }
                } else if (watermarkMode == 2) {
                    String itemString = addEditText.getText().toString();
                    if (itemString.isEmpty()) {
                        MediaUtils.showCustomToast(WatermarkPreviewActivity.this, getResources().getString(R.string.add_text_alert));
                    } else {
                        showSaveDialog();
                    }
                }
            }
        });

    }


    /**
     * Rebuilds the text sticker from scratch each time it is called. It reads the text, opacity,
     * font position, colour and alignment from the panel, then fits the text with resizeText
     * before adding the sticker.
     */
    private void addTextSticker() {
        String inputText = addEditText.getText().toString();
        int progress = opacitySeekBar.getProgress();
        // Clearing every sticker means a confirmed text watermark replaces whatever was there
        // before, including an image sticker.
        stickerView.removeCurrentSticker();
        stickerView.removeAllStickers();
        textSticker = new TextSticker(this);
        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        textSticker.setText(inputText);
        textSticker.setTypeface(typefaces.get(fontSpinner.getSelectedItemPosition()));
        if (textColor == 0) {
            textSticker.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            textSticker.setTextColor(textColor);
        }
        // The seek bar's progress is passed unchanged as the sticker's alpha, after the colour,
        // which sets the paint's alpha too.
        textSticker.setAlpha(progress);
        textSticker.setMaxTextSize(400f);
        // As an example, "right" becomes ALIGN_OPPOSITE, which is the right edge in a
        // left-to-right layout.
        if (alignment.equals("left")) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        } else if (alignment.equals("center")) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (alignment.equals("right")) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        } else {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        }
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
    }


    /**
     * Asks for an output name, pre-filled from the video title by createTimestampName. On OK with
     * a non-empty name it saves the overlay and starts the watermark job.
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(WatermarkPreviewActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final MyEditText fileName = (MyEditText) dialog.findViewById(R.id.file_name);
        final MyTextView okButton = (MyTextView) dialog.findViewById(R.id.ok_btn);
        final MyTextView cancelButton = (MyTextView) dialog.findViewById(R.id.cancel_btn);
        final MyTextView errorText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        fileName.setText(MediaUtils.createTimestampName(videoItem.getTitle()));
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_watermark);

        ImageView dialogCancelButton = (ImageView) dialog.findViewById(R.id.cancel_image);
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = fileName.getText().toString();
                // An empty name keeps the dialog open and shows the error text.
                // clearTextOnInputChange is attached so that typing into the field can clear it.
                if (!name.isEmpty()) {
                    dialog.dismiss();
                    // The dialog is closed before saving. When saveStickerImage returns null, no
                    // activity is started and the user goes back to the preview.
                    File imageFile = saveStickerImage();
                    if (imageFile != null) {
                        Intent intent = new Intent(WatermarkPreviewActivity.this, Show_Progress_Activity.class);
                        intent.putExtra("file_name", fileName.getText().toString());
                        intent.putExtra("video_path", videoItem.getPath());
                        intent.putExtra("image_path", imageFile.getAbsolutePath());
                        intent.putExtra("video_duration", videoItem.getDuration());
                        intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.VIDEO_WATERMARK);
                        startActivity(intent);
                    }
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileName, errorText);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Captures what the sticker view currently draws and writes it as a PNG. It returns null when
     * nothing was captured or the write threw an exception.
     */
    private File saveStickerImage() {
        stickerView.setDrawingCacheEnabled(false);
        stickerView.buildDrawingCache();
        Bitmap captureView = stickerView.getDrawingCache();
        // Scales the capture up to the video frame's size. For example, a 1080x608 on-screen layer
        // over a 1920x1080 video is saved as 1920x1080. When no frame was read, the capture keeps
        // its on-screen size.
        if (frameBitmap != null && captureView != null) {
            captureView = Bitmap.createScaledBitmap(captureView, frameBitmap.getWidth(), frameBitmap.getHeight(), true);
        }
        File file = null;
        if (captureView != null) {
            File directory = new File(MediaUtils.watermarkTempDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The file name is fixed and any old copy is deleted first, so each save overwrites
            // the single temporary overlay in watermarkTempDir.
            file = new File(directory, "watermark_image.png");
            if (file.exists())
                file.delete();

            try (FileOutputStream fos = new FileOutputStream(file)) {
                captureView.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                stickerView.destroyDrawingCache();
            } catch (Exception e) {
                // On a write failure the method returns null instead of the File, and the caller
                // treats that as nothing to process.
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }


    /**
     * Handles only OK results for imageRequestCode. It stores the returned path and places the
     * decoded image as a drawable sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == imageRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                watermarkImagePath = data.getStringExtra("image_path");
                if (watermarkImagePath != null) {
                    // Gets null back when decoding throws IOException; then no sticker is added.
                    Bitmap imageBitmap = loadImageBitmap(watermarkImagePath);
                    if (imageBitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(imageBitmap);
                        // Only the current sticker is removed here, while addTextSticker clears
                        // all of them.
                        stickerView.removeCurrentSticker();
                        stickerView.addSticker(new DrawableSticker(drawable));
                    }
                }
            }
        }
    }

    /**
     * Spinner adapter in which each row is drawn in its own font. It shares the outer typefaces
     * list, so position N shows name N in typeface N.
     */
    public class FontListAdapter extends ArrayAdapter<String> {

        ArrayList<String> items;
        LayoutInflater inflater;

        public FontListAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
            super(context, resource, textViewResourceId, objects);
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return createItemView(convertView, position);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(convertView, position);
        }

        /**
         * Used for both the closed spinner and its drop-down. A new row is inflated and styled
         * only when no recycled view is given; otherwise the holder stored in the view's tag is
         * reused.
         */
        private View createItemView(View convertView, int position) {


            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.drop_down_list_item, null, false);

                holder.titleView = (MyTextView) convertView.findViewById(R.id.text_title);
                holder.titleView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                holder.titleView.setTextSize(14);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row's typeface follows the position it is bound to, recycled rows included.
            holder.titleView.setTypeface(typefaces.get(position));
            holder.titleView.setText(items.get(position));
            return convertView;
        }


        private class ViewHolder {
            MyTextView titleView;
        }
    }

    /**
     * Decodes the file through Compressor's compressToBitmap, so the sticker image may be smaller
     * than the original file. An IOException yields null.
     */
    private Bitmap loadImageBitmap(String localPath) {
        Bitmap bitmap = null;
        try {
            File f = new File(localPath);
            id.zelory.compressor.Compressor decoder = new id.zelory.compressor.Compressor(this);
            bitmap = decoder.compressToBitmap(f);
        } catch (IOException e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Looks up every view, then decides between the live preview and the no-preview message
     * depending on whether a frame can be read from the video path.
     */
    private void initViews() {
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        addImageLayout = (LinearLayout) findViewById(R.id.add_image);
        watermarkLayout = (LinearLayout) findViewById(R.id.watermark);
        toolbarTitle.setText(getResources().getString(R.string.watermark));
        parentLayout = (RelativeLayout) findViewById(R.id.parent_relative);
        mainFrame = (RelativeLayout) findViewById(R.id.main_frame);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        addTextLayout = (LinearLayout) findViewById(R.id.add_text);
        fontSpinner = (Spinner) findViewById(R.id.spinner);
        alignLeftCard = (CardView) findViewById(R.id.align_left_card);
        alignCenterCard = (CardView) findViewById(R.id.align_center_card);
        alignRightCard = (CardView) findViewById(R.id.align_right_card);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_relative);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacityseekbar);
        chooseColorCard = (CardView) findViewById(R.id.choose_clr_card);
        addEditText = (MyEditText) findViewById(R.id.add_edittext);
        confirmImage = (ImageView) findViewById(R.id.confirm_image);
        cancelImage = (ImageView) findViewById(R.id.cancel_image);
        videoView = (VideoView) findViewById(R.id.videoView1);
        noPreviewLayout = (RelativeLayout) findViewById(R.id.no_preview_relative);
        noDataText = (MyTextView) findViewById(R.id.no_data_text);
        noDataText.setText(getResources().getString(R.string.video_preview_alert));

        bottomParentLayout = (RelativeLayout) findViewById(R.id.bottom_parent_relative);
        Uri uri = Uri.parse(videoItem.getPath());
        alignLeftImage = (ImageView) findViewById(R.id.align_left_image);
        alignCenterImage = (ImageView) findViewById(R.id.align_center_image);
        alignRightImage = (ImageView) findViewById(R.id.align_right_image);

        // The frame read here both acts as the preview check and gives the size used later. When
        // it is null, the video is never loaded and the no-preview layout replaces mainFrame.
        frameBitmap = getVideoFrame(videoItem.getPath());
        if (frameBitmap != null) {
            videoView.setVideoURI(uri);
            videoView.setMediaController(null);
            // Playback starts only once the player is prepared, and it loops so the preview keeps
            // running while the user edits.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    videoView.start();
                }
            });
        } else {
            noPreviewLayout.setVisibility(View.VISIBLE);
            mainFrame.setVisibility(View.GONE);
        }
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        // Unlocked stickers can be moved and scaled by the user, and constrained keeps them inside
        // the sticker view's bounds.
        stickerView.setConstrained(true);
        // Size the sticker frame to the video frame once layout has settled
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frameBitmap != null) {
                    // Gives mainFrame the frame's proportions, shrunk to fit its parent, so a
                    // 1920x1080 frame in a 1080 px wide parent makes a 1080x608 px box; the saved
                    // image is scaled back to the frame's size. This is skipped when no frame was
                    // read, and in that case mainFrame is hidden anyway.
                    View parent = (View) mainFrame.getParent();
                    float scale = Math.min(1f, Math.min((float) parent.getWidth() / frameBitmap.getWidth(),
                            (float) parent.getHeight() / frameBitmap.getHeight()));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(frameBitmap.getWidth() * scale),
                            Math.round(frameBitmap.getHeight() * scale));
                    mainFrame.setLayoutParams(params);
                }
            }
        }, 500);
        initAds();
    }


    /**
     * Reads a single frame with getFrameAtTime() and no time argument. Any exception, such as an
     * unreadable path, returns null, and initViews treats that as no preview.
     */
    public static Bitmap getVideoFrame(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoUrl);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
        }
        return bitmap;
    }

}

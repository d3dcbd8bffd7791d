/*
 * Loads the picture named by the "imgUri" extra, shows it in a GPUImageView, and lets the user
 * apply one effect and overlay one sticker before returning the result. Bulge and swirl run as GPU
 * filters whose strength follows the seekbar, while magnifier and funhouse mirror rebuild the
 * pixels natively around a touched point. Each effect starts again from bitmapFirst, so nothing
 * works until that load completes, and effects never stack. Stickers come from the "stickers"
 * extra and sit in a draggable overlay. On continue, the rendered image is merged with the
 * overlay, saved as a JPEG and returned with the chosen Paper.
 */
package com.torbeno.android.kkdz.ui.widget.albums;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torbeno.android.agnetty.utils.ImageUtil;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Paper;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.base.BaseFullActivity;
import com.torbeno.android.kkdz.ui.popupwindow.PictureFilterPopupWindow;
import com.torbeno.android.kkdz.utils.OuerUtil;
import com.spore.meitu.jni.ImageUtilEngine;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.EFilter;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.sample.TouchImageView;

/**
 * 图片滤镜效果
 */
public class PictureFilterActivity extends BaseFullActivity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {
	/**
	 * The GPU filter last attached by switchFilterTo; ORIGINAL, HAHA and BIG do not replace it.
	 */
	private GPUImageFilter mFilter;
	private Button distortionBtn, swirlBtn, originalBtn, bigBtn, hahaBtn;
	private LinearLayout stickersLl;
	/**
	 * The decoded source picture and the only input to every effect; stays null if loading fails,
	 * which disables all effect buttons.
	 */
	private Bitmap bitmapFirst;
	private GPUImageView mGPUImageView;
	/**
	 * Maps seekbar progress onto mFilter; it is kept after leaving a GPU filter, so adjust(0) then
	 * drives that old filter to progress 0.
	 */
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	/**
	 * Null until the picture loads, so the first ORIGINAL passes the repeat guard in
	 * onFilterChanged; the touch handler reads it to choose between HAHA and BIG.
	 */
	private EFilter currentEFilter;
	private String url;
	private List<Paper> stickersList;
	/**
	 * The highlighted effect button, reset to white when another effect is chosen.
	 */
	private Button lastFilterButton;
	private HorizontalScrollView stickersHScrollview, filterHScrollview;
	/**
	 * Thumbnail of the sticker in the overlay; saveImage returns its tag as the "paper" extra;
	 * null means no sticker.
	 */
	private ImageView currentStickersIv;
	private RelativeLayout imageRl;
	private TouchImageView touchImageView;
	private Button filterBtn, stickersBtn;
	private RelativeLayout seekbarRl;
	ImageUtilEngine imageEngine = new ImageUtilEngine();
	private SeekBar seekbar;
	/**
	 * True while the filter tab shows; it starts true, so a first tap on the filter tab does
	 * nothing.
	 */
	private boolean isCurrentFilter = true;
	private PictureFilterPopupWindow popupWindow;
	/**
	 * Bitmaps recycled in onDestroy.
	 */
	private final List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * The bitmap the magnifier or funhouse mirror made last; the next one replaces it.
	 */
	private Bitmap effectBitmap;

	/**
	 * Back finishes with no result set; the right-hand button, relabelled continue, starts
	 * saveImage.
	 */
	protected void initTop() {
		// 点击返回
		findViewById(R.id.album_id_top_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.album_id_top_title)
				.setVisibility(View.GONE);
		((TextView) (findViewById(R.id.album_id_top_right)))
				.setText(R.string.common_continue);
		findViewById(R.id.album_id_top_right)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						saveImage();
					}
				});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		// The stickers extra is cast unchecked and may be null; handlerStickers copes with that.
		if (getIntent() != null) {
			url = getIntent().getStringExtra("imgUri");
			stickersList = (List<Paper>) getIntent().getSerializableExtra(
					"stickers");
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_picture_filter);
	}

	@Override
	protected void initViews() {
		// Views must be looked up before handleImage, because its completion callback calls
		// onFilterChanged, which uses mGPUImageView, originalBtn and seekbar.
		initTop();

		mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);

		imageRl = (RelativeLayout) findViewById(R.id.image_rl);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbarRl = (RelativeLayout) findViewById(R.id.seekbar_rl);
		filterBtn = (Button) findViewById(R.id.filter_btn);
		stickersBtn = (Button) findViewById(R.id.stickers_btn);
		originalBtn = (Button) findViewById(R.id.original_btn);
		distortionBtn = (Button) findViewById(R.id.distortion_btn);
		swirlBtn = (Button) findViewById(R.id.swirl_btn);
		bigBtn = (Button) findViewById(R.id.big_btn);
		hahaBtn = (Button) findViewById(R.id.haha_btn);
		stickersHScrollview = (HorizontalScrollView) findViewById(R.id.stickers_hscrollview);
		filterHScrollview = (HorizontalScrollView) findViewById(R.id.filter_hscrollview);
		stickersLl = (LinearLayout) findViewById(R.id.stickers_ll);

		initListeners();
		handleImage(url);
		handlerStickers();
	}

	/**
	 * 贴纸处理
	 */
	private void handlerStickers() {
		//添加撕下贴纸
		View cancelTieZhiView = LayoutInflater.from(this).inflate(R.layout.layout_stickers, null);
		// The first entry uses the picture itself as its thumbnail and removes any sticker when
		// tapped.
		ImageView cancelIv = (ImageView) cancelTieZhiView.findViewById(R.id.stickers_iv);
		TextView cancelTv = (TextView) cancelTieZhiView.findViewById(R.id.stickers_tv);
		cancelTv.setVisibility(View.VISIBLE);
		cancelTv.setText(R.string.picture_original);
		
		ImageLoader.getInstance().displayImage(url, cancelIv);
		
		cancelIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelTiezhi();
			}
		});
		stickersLl.addView(cancelTieZhiView);
		
		//添加其它贴纸
		if (null == stickersList) {
			return;
		}
		
		for (final Paper paper : stickersList) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_stickers, null);
			final ImageView imageview = (ImageView) view.findViewById(R.id.stickers_iv);
			// saveImage reads this Paper back from the tag of the chosen thumbnail.
			imageview.setTag(paper);
			stickersLl.addView(view);
			
			ImageLoader.getInstance().displayImage(paper.getImage(), imageview);
			imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View paperIv) {
					// Tapping the sticker already shown does nothing, so the overlay and its
					// position are kept.
					if (currentStickersIv == paperIv) {
						return;
					}
					// The full sticker image is loaded again by URL; on failure or cancel the
					// overlay stays unchanged.
					ImageLoader.getInstance().loadImage(paper.getImage(), new ImageLoadingListener() {
					
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								tiezhi(loadedImage, (ImageView) paperIv);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
				}
			});
		}
	}

	/**
	 * 界面初始化和按钮操作的事件处理
	 */
	private void initListeners() {
		seekbar.setOnSeekBarChangeListener(this);
		filterBtn.setOnClickListener(this);
		stickersBtn.setOnClickListener(this);
		originalBtn.setOnClickListener(this);
		distortionBtn.setOnClickListener(this);
		swirlBtn.setOnClickListener(this);
		bigBtn.setOnClickListener(this);
		hahaBtn.setOnClickListener(this);
		mGPUImageView.setOnTouchListener(new View.OnTouchListener() {
			// 哈哈镜和放大镜以触摸点为中心处理
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN moves the effect centre; returning false in every case leaves
				// the view's own touch handling in place.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Touches do nothing under ORIGINAL, DISTORTION or SWIRL.
					if (currentEFilter == EFilter.HAHA) {
						processHaha(x, y);
					} else if (currentEFilter == EFilter.BIG) {
						processFangda(x, y);
					}
					return false;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleBitmaps();
	}
	/**
	 * 释放图片
	 */
	private void recycleBitmaps() {
		// bitmapFirst is recycled only when isDestroyed() reports true; every collected bitmap is
		// recycled below.
		if(isDestroyed()){
			ImageUtil.recycleBitmap(bitmapFirst);
		}
		// Any exception ends the loop silently, so destroy never fails here.
		try{
		for (Bitmap bitmap : bitmapList) {
			ImageUtil.recycleBitmap(bitmap);
		}
		}catch(Exception ex){}
	}

	/**
	 * The load is asynchronous; a failed or cancelled load leaves bitmapFirst null and every
	 * effect inert.
	 */
	private void handleImage(String path) {
		ImageLoader.getInstance().loadImage(path, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				bitmapFirst = loadedImage;
				onFilterChanged(EFilter.ORIGINAL);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	/**
	 * 切换滤镜
	 */
	public void onFilterChanged(EFilter eFilter) {
		// Selecting the active effect again, or any effect before the image has loaded, is ignored.
		// For HAHA and BIG a new centre only comes from touches on the image.
		if (currentEFilter == eFilter || bitmapFirst == null) {
			return;
		}
		currentEFilter = eFilter;
		
		// Clears the previous highlight before the switch picks the new button.
		if (lastFilterButton != null) {
			lastFilterButton.setTextColor(getResources().getColor(R.color.common_white));
		}
		
		switch (currentEFilter) {
		case ORIGINAL:
			lastFilterButton = originalBtn;
			// The view gets a mutable copy, never bitmapFirst itself, so later effects still start
			// from untouched pixels.
			mGPUImageView.setImage(bitmapFirst.copy(Bitmap.Config.ARGB_8888,
					true));
			// No setFilter call here: an earlier GPU filter stays attached and is only set to
			// progress 0.
			adjust(0);
			seekbar.setVisibility(View.GONE);
			break;
		case DISTORTION:
			lastFilterButton = distortionBtn;
			switchFilterTo(GPUImageFilterTools.createFilterForType(this,
					GPUImageFilterTools.FilterType.BULGE_DISTORTION));
			break;
		case SWIRL:
			lastFilterButton = swirlBtn;
			switchFilterTo(GPUImageFilterTools.createFilterForType(this,
					GPUImageFilterTools.FilterType.SWIRL));
			break;
		case HAHA:
			lastFilterButton = hahaBtn;
			// A centre of (0, 0) is turned into the image centre inside processHaha and
			// processFangda.
			processHaha(0, 0);
			break;
		case BIG:
			lastFilterButton = bigBtn;
			processFangda(0, 0);
			break;

		default:
			break;
		}
		// Each listed case assigns lastFilterButton before this line.
		lastFilterButton.setTextColor(getResources().getColor(R.color.common_yellow_title));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_btn:// 滤镜
			changeToOriginalOrFilter(true);
			break;
		case R.id.stickers_btn:// 贴纸
			changeToOriginalOrFilter(false);
			break;
		case R.id.original_btn:// 原图
			onFilterChanged(EFilter.ORIGINAL);
			break;
		case R.id.distortion_btn:// 凸透镜
			onFilterChanged(EFilter.DISTORTION);
			break;
		case R.id.swirl_btn:// 旋转
			onFilterChanged(EFilter.SWIRL);
			break;
		case R.id.big_btn:// 放大
			onFilterChanged(EFilter.BIG);
			break;
		case R.id.haha_btn:// 哈哈镜
			onFilterChanged(EFilter.HAHA);
			break;
		default:
			break;
		}
	}
	/**
	 * 切换到原图或者滤镜
	 * @param isFilter true :filter
	 */
	private void changeToOriginalOrFilter(boolean isFilter) {
		// Switches between the filter and sticker tabs; tapping the tab already shown returns
		// early.
		if (isCurrentFilter == isFilter) {
			return;
		}
		isCurrentFilter = isFilter;
		filterBtn.setTextColor(getResources().getColor( isFilter ? R.color.common_yellow_title : R.color.common_white));
		stickersBtn.setTextColor(getResources().getColor( !isFilter ? R.color.common_yellow_title : R.color.common_white));
		seekbarRl.setVisibility(isCurrentFilter ? View.VISIBLE : View.GONE);
		stickersHScrollview.setVisibility(isFilter ? View.GONE : View.VISIBLE);
		filterHScrollview.setVisibility(isFilter ? View.VISIBLE : View.GONE);
		if (null != touchImageView) {
			// Disables the overlay while the filter tab shows and enables it on the sticker tab.
			touchImageView.setEnabled(isFilter ? false : true);
		}
	}

	/**
	 * GPUImageView renders the filtered image into a timestamped file in its pictures folder; the
	 * listener then builds and saves the final JPEG and finishes the activity.
	 */
	private void saveImage() {
		String fileName = System.currentTimeMillis() + ".jpg";
		mGPUImageView.saveToPictures("GPUImage", fileName,
				new GPUImageView.OnPictureSavedListener() {

					@Override
					public void onPictureSaved(Uri uri) {
						// Decodes the saved render from the file path resolved for the returned
						// Uri.
						Bitmap gpuImage = BitmapFactory.decodeFile(OuerUtil
								.getFilePath(PictureFilterActivity.this, uri));

						if (touchImageView != null) {
							Bitmap stickersBitmap = touchImageView
									.creatNewPhoto();
							// The sticker layer from the overlay is merged onto the render, so the
							// output shows its dragged position.
							gpuImage = ImageUtil.mergeBitmap(gpuImage,
									stickersBitmap);
						}

						String fileName = StorageUtil.createFilePath(
								PictureFilterActivity.this,
								System.currentTimeMillis() + ".jpg");
						ImageUtil.saveBitmap(gpuImage, fileName,
								Bitmap.CompressFormat.JPEG);

						Intent data = new Intent();
						data.putExtra("imgUri", "file://" + fileName);
						if (currentStickersIv != null) {
							data.putExtra("paper",
									(Paper) currentStickersIv.getTag());
						}

						setResult(RESULT_OK, data);
						finish();
						// Runs after finish() so the merged bitmap is still recycled in onDestroy.
						bitmapList.add(gpuImage);
					}
				});
	}

	/**
	 * 贴纸
	 * 
	 * @param newBitmap
	 */
	private void tiezhi(Bitmap newBitmap, ImageView imageView) {
		// Only one sticker exists at a time; a new one replaces the earlier overlay view.
		currentStickersIv = imageView;
		if (touchImageView != null) {
			imageRl.removeView(touchImageView);
		}
		// The overlay takes the GPU view's size; a view from left 0 to right 1080 gives width
		// 1080.
		touchImageView = new TouchImageView(PictureFilterActivity.this,
				mGPUImageView.getRight() - mGPUImageView.getLeft(),
				mGPUImageView.getBottom() - mGPUImageView.getTop());
		touchImageView.setImageBitmap(newBitmap);
		touchImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageRl.addView(touchImageView);
		bitmapList.add(newBitmap);
	
		// The flag is stored before the tip is shown, so the tip appears at most once across
		// launches.
		if (!OuerApplication.mPreferences.getBoolean("filter_tip", false)) {
			OuerApplication.mPreferences.putBoolean("filter_tip", true);
			popupWindow = new PictureFilterPopupWindow(PictureFilterActivity.this, mGPUImageView.getHeight());
			popupWindow.showAsDropDown(findViewById(R.id.album_id_top_back));
		}
	}

	/**
	 * With the overlay gone and currentStickersIv null, saveImage neither merges a sticker nor
	 * returns a paper.
	 */
	private void cancelTiezhi() {
		if (touchImageView != null) {
			imageRl.removeView(touchImageView);
		}
		touchImageView = null;
		currentStickersIv = null;
	}

	// 切换GPU滤镜并重置seekbar
	private void switchFilterTo(final GPUImageFilter filter) {
		seekbarRl.setVisibility(View.VISIBLE);
		if (filter != null) {
			mFilter = filter;
			mGPUImageView.setFilter(mFilter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
			// A fresh copy of the source replaces any magnifier or mirror bitmap, so GPU filters
			// never stack on those effects.
			mGPUImageView.setImage(bitmapFirst.copy(Bitmap.Config.ARGB_8888,
					false));
			seekbar.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
			// setProgress(10) calls onProgressChanged only if progress changes; when it is already
			// 10, adjust(10) is called directly so the new filter still gets its strength.
			if (seekbar.getProgress() != 10) {
				seekbar.setProgress(10);
			} else {
				adjust(10);
			}
			mGPUImageView.requestRender();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Runs for user drags and for setProgress calls alike.
		adjust(progress);
	}

	/**
	 * Before any GPU filter is chosen the adjuster is null and only a render is requested.
	 */
	private void adjust(int progress) {
		if (mFilterAdjuster != null) {
			mFilterAdjuster.adjust(progress);
		}
		mGPUImageView.requestRender();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 放大
	 */
	private void processFangda(int x, int y) {
		// Zeroes the attached GPU filter and hides the seekbar, as the native effect has no
		// slider.
		adjust(0);
		seekbar.setVisibility(View.GONE);

		int w = bitmapFirst.getWidth();
		int h = bitmapFirst.getHeight();
		int[] pix = new int[w * h];
		bitmapFirst.getPixels(pix, 0, w, 0, 0, w, h);

		int paintheight = mGPUImageView.getBottom() - mGPUImageView.getTop();
		int paintwidth = mGPUImageView.getRight() - mGPUImageView.getLeft();
		// Scales view coordinates to bitmap pixels: bitmap 1000x800 in a 500x400 view, touch (250,
		// 100) gives (500, 200).
		int operateX = w * x / paintwidth;
		int operatey = h * y / paintheight;

		// A mapped (0, 0), from onFilterChanged or a touch near the top-left corner, becomes the
		// bitmap centre; with bitmap width 100 in a 500-wide view, x = 4 maps to 0.
		if (operateX == 0 && operatey == 0) {
			operateX = w / 2;
			operatey = h / 2;
		}

		// Pixels always come from bitmapFirst, so a new touch moves the effect rather than adding
		// to it.
		int[] resultPixes = imageEngine.toFangdajing(pix, w, h, operateX,
				operatey, w / 5, 2.0F);
		Bitmap newBitmap = Bitmap.createBitmap(resultPixes, w, h,
				Bitmap.Config.ARGB_8888);
		bitmapList.add(newBitmap);
		mGPUImageView.setImage(newBitmap);
		// The bitmap shown before is dropped from the list and recycled once the new one is set,
		// so at most one effect bitmap stays alive.
		bitmapList.remove(effectBitmap);
		ImageUtil.recycleBitmap(effectBitmap);
		effectBitmap = newBitmap;
	}

	/**
	 * 哈哈镜
	 * 
	 * @param x
	 * @param y
	 */
	private void processHaha(int x, int y) {
		adjust(0);
		seekbar.setVisibility(View.GONE);

		int w = bitmapFirst.getWidth();
		int h = bitmapFirst.getHeight();
		int[] pix = new int[w * h];
		bitmapFirst.getPixels(pix, 0, w, 0, 0, w, h);

		int paintheight = mGPUImageView.getBottom() - mGPUImageView.getTop();
		int paintwidth = mGPUImageView.getRight() - mGPUImageView.getLeft();
		int operateX = w * x / paintwidth;
		int operatey = h * y / paintheight;
		if (operateX == 0 && operatey == 0) {
			operateX = w / 2;
			operatey = h / 2;
		}
		int[] resultPixes = imageEngine.toHahajing(pix, w, h, operateX,
				operatey, w / 5, 2.0F);
		Bitmap newBitmap = Bitmap.createBitmap(resultPixes, w, h,
				Bitmap.Config.ARGB_8888);
		bitmapList.add(newBitmap);
		mGPUImageView.setImage(newBitmap);
		bitmapList.remove(effectBitmap);
		ImageUtil.recycleBitmap(effectBitmap);
		effectBitmap = newBitmap;
	}
}

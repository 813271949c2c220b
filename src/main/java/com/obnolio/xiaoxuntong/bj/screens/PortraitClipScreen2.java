/*
 * Lets the user pan and pinch-zoom a photo behind a square crop area, then cuts out the square,
 * saves it as WebP and uploads it as the user's avatar. onResume loads the photo, downsampled and
 * EXIF-rotated, and loadPhoto's results (clipRate, the initial scaled size, the offsets) feed
 * initImageMatrix2. initImageMatrix2 places the image and records the bounds that
 * translateWithinBounds later enforces. It relies on loadPhoto having run and on the clip view
 * having been laid out, because it reads the view's measured width and height. Every gesture edits
 * the shared imageMatrix; on release, ZoomRunnable or TranslateRunnable reposts itself every 16 ms
 * to pull the image back. saveAvatar maps the crop square back into bitmap pixels, and refresh
 * handles the server reply before showing screen 14.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.PortraitClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Acts as the touch listener for the photo view and the click listener for both buttons. The
 * geometry fields below are shared by the touch handler, the layout-time setup and the two
 * animation runnables.
 */
public class PortraitClipScreen2 extends BaseFragment implements View.OnTouchListener, View.OnClickListener, DatabaseMarker {

    ImageView srcPic;
    Button saveButton;
    Button cancelButton;
    PortraitClipView clipView;
    View rootView;
    
    private String avatarPath;
    
    //为完成平移所需参数
	Matrix imageMatrix = new Matrix();
	/**
	 * imageMatrix is the working transform pushed to srcPic. savedMatrix snapshots it when a
	 * finger goes down, so each MOVE rebuilds the transform from the gesture start instead of
	 * adding deltas up.
	 */
	Matrix savedMatrix = new Matrix();
	/**
	 * Gesture mode is DRAG after the first finger and ZOOM after a second finger lands more than
	 * 10 px away. Lifting any finger sets it to NONE.
	 */
	final static int NONE = 0;
	final static int DRAG = 1;
	final static int ZOOM = 2;
	int mode = NONE;
	
	/**
	 * startPoint is where the first finger went down; midPoint is the pinch centre that the zoom
	 * scales around.
	 */
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * It is above 10 whenever mode is ZOOM, so the zoom ratio never divides by a tiny distance.
	 */
	float oldDist = 1f;				//初始状态两点之间的距离
	
	//图片偏离中心的偏移量,
	//若初始状态时图片高度大于屏幕高度，则此变量表示宽度的偏移量;
	//若初始状态时图片宽度大于屏幕宽度，则此变量表示高度的偏移量;
	private int offsetX = 0;
	/**
	 * Both offsets are set by loadPhoto from the scaled size. offsetX = (side - width)/2 is zero
	 * or negative and centres a wide image horizontally. offsetY = (height - side)/2 is zero or
	 * positive and lifts a tall image by half its excess. For example, 1620x1080 on a 1080 side
	 * gives -270 and 0.
	 */
	private int offsetY = 0;
	
	//在移动过程中实时获取的图片的x、y轴坐标值
	private float transX = 0f;
	private float transY = 0f;
	
	//初始状态时，图片的实际宽、高；原始图片存储在手机中的宽、高可能不是该实际宽、高
	private int initBitmapWidth = 0;
	/**
	 * Image size after scaling by clipRate, so its shorter side equals the screen's shorter side.
	 * translateWithinBounds compares the height with clipSize to choose its vertical rule.
	 */
	private int initBitmapHeight = 0;
	
	private float displayWidth = 0f;
	/**
	 * Recomputed after each recorded touch event as the initial size times currentScale/clipRate.
	 */
	private float displayHeight = 0f;
	
	private float currentTransX = 0f;
	private float currentTransY = 0f;
	
	/**
	 * These are captured at the end of every onTouch call that does not return early, so ACTION_UP
	 * sees the values from the event before it.
	 */
	private float currentScale = 0f;
	private float currentScaleY = 0f;
	
	/**
	 * Vertical margin that centres a clipViewWidth square in the clip view: (height - width)/2,
	 * using integer division. saveAvatar recomputes the same value as clipViewOffset.
	 */
	private float heightOffset = 0f;
	
	//移动范围的界定
	private int clipSize = 0;
	//向下、向右平动范围的界定使用步长
	private final int unitStep = 1;
	
	//width and height of screen.
	private int screenWidth = 0;
	/**
	 * Read from the display metrics in onCreateView, where clipSize becomes the smaller of the
	 * two. The image must always cover 0..clipSize horizontally.
	 */
	private int screenHeight = 0;
	
	// max size of the original bitmap for final clip.
	private final int maxBitmapSize = 1024;
	
	//放缩比率
	private float clipRate = 1f;
	
	//boolean value, indicate the bitmap has been loaded or not 
	private boolean bitmapLoaded = false;
	
	//坐标系(0,0)点为Bitmap的左上角
	//图片在所在ImageView的左边
	private float clipLeft = 0f;
	//图片在所在ImageView的边距
	private float clipTop = 0f;
	/**
	 * The image's top and bottom edges in view coordinates just after initImageMatrix2 places it.
	 * They fix the vertical range that translateWithinBounds pulls the image back into.
	 */
	private float clipBottom = 0f;
	
	/**
	 * Half of how far the initial image height exceeds clipSize; for example, 1440 against 1080
	 * gives 180. clipTop + verticalSlack and clipBottom - verticalSlack therefore bound a clipSize
	 * band centred on the image's initial position.
	 */
	private float verticalSlack = 0f;	//设定图片与屏幕上下距离的预留缝隙, 

	int layoutWidth = 0;
	int layoutHeight = 0;

	private Handler handler = new MessageHandler4(this);


	/**
	 * 计算两点之间的距离
	 */
	private float spacing(MotionEvent event)
	{
		// Uses pointer indices 0 and 1, so it needs two pointers down; it is only called on
		// POINTER_DOWN and on moves in ZOOM mode.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 设置中心点为两点之间的中心
	 */
	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Average of the two pointers' coordinates.
		point.set(x/2, y/2);
	}
	
	private void uploadAvatar(String fileType, byte[] content){
        // Without a network, only a toast is shown. Otherwise the progress dialog shown here stays
        // up until refresh cancels it when the reply arrives.
        if (CommonUtil2.isNetworkAvailable(
                    engine.getActivity())) {
        	showInProgress(StringIds.tip_avatar_uploading, true, true);
        	requestUpdateAvatar(fileType, content);
        } else {
            Toast.makeText(
            		engine.getActivity(),
                    this.getString(StringIds.network_disable), Toast.LENGTH_SHORT)
                    .show();
        }

	}

	/*
	 * 整个数学过程将Bitmap分为两类进行，一种是高度大于屏幕边长，另一种是高度小于屏幕边长
	 * 根据图片所在位置判断是否超出某一范围(即图片的边和屏幕边之间无空隙)时移动是否已经到达范围边界
	 * 两个方向都只差不到一个步长即可回到范围内时返回true
	 */
	private boolean translateWithinBounds(float clipRange){
		// With no view or drawable it moves nothing and returns true, which ends the
		// TranslateRunnable loop.
		if(srcPic == null) {
			return true;
		}
		Drawable drawable = srcPic.getDrawable();
		if (null == drawable) {
			return true;
		}		
		RectF rectF = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Maps the drawable's intrinsic bounds through imageMatrix to get the image's current
		// edges in view coordinates.
		imageMatrix.mapRect(rectF);

		boolean ret = true;
		boolean xDone=true;
		boolean yDone=true;
		
		//初始化所处的x、y方向的平移步长
		float stepX = 0f;
		float stepY = 0f;
		
		//一直检测图片的左右边距，设置x轴方向上的平移步长
		float right = clipSize-rectF.right;
		// A gap on the left (left > 0) moves the image left; otherwise a gap on the right moves it
		// right. The step is the gap or clipRange, whichever is smaller. For example, left = 40
		// with clipRange 15 gives steps of -15, -15 and -10, and the last one marks x as done.
		float left=rectF.left;
		if(left>0){
			if(left<clipRange){
				stepX=-left;
			}else{
				stepX=-clipRange;
				xDone=false;
			}
		}else if(right>0){
			if(right<clipRange){
				stepX=right;
			}else{
				stepX=clipRange;
				xDone=false;
			}
		}
		//在满足干涉性的要求后，进一步检测图片的状态，设置其平移的步长
		//首先设置决定y轴平移步长的距离,对于高度大于屏幕边长的图片
		float top = rectF.top-clipTop - verticalSlack;
		// For an image taller than clipSize, the limits are the clipSize band around its initial
		// centre. Otherwise the limits are its initial top and bottom, so its edges may not move
		// inside where they started.
		float bottom = clipBottom-rectF.bottom - verticalSlack;
		//判断
		if(initBitmapHeight <= clipSize){
			//只要将这两个参数用于接下来的计算即可判断所需数据范围在图片之内还是图片之外
			top = rectF.top-clipTop;
			bottom = clipBottom-rectF.bottom;
		}
		
		if(top>0){
			if(top<clipRange){
				stepY=-top;
			}else{
				stepY=-clipRange;
				yDone=false;
			}
		}else if(bottom>0){
			if(bottom<clipRange){
				stepY=bottom;
			}else{
				stepY=clipRange;
				yDone=false;
			}
		}
		// Both axes move in one translate per call, and the result is shown immediately.
		imageMatrix.postTranslate(stepX, stepY);
		srcPic.setImageMatrix(imageMatrix);
		
		// True only when each axis needed at most one clipRange step, meaning the image is now in
		// range.
		ret = xDone & yDone;		
		return ret;
	}
	
	private void requestUpdateAvatar(String avatarFileName, byte[] avatarContent) {
        LogUtils2.logWarning("dcc", "requestUpdateAvatar teacher");
        UserProfileUpdateRequest request = new UserProfileUpdateRequest();
        // Fills the request with the fixed command and type values and with the name and bytes
        // passed in (saveAvatar passes "webp"). Nothing is sent when encode returns null.
        request.command = 4705;
        request.type = 1;
        request.filename = avatarFileName;
        request.content = avatarContent;
        byte[] packet = request.encode();
        if (null != packet) {
            engine.sendToService(new ServiceRequest(
                        1,
                        0L, packet));
        }
    }

	/**
     * 图片显示在中间
     */
    private void centerImage()
    {
        // Centres the mapped image in srcPic on both axes. ZoomRunnable calls it after each
        // postScale, which scales about the origin, so the zoom-back stays centred.
        if (srcPic == null)
        {
            return;
        }

        // 获得图片当前坐标信息
        Drawable d = srcPic.getDrawable();
        if(null == d) {
        	return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

		imageMatrix.mapRect(rect);
		// 将图片移到ImageView的中央
		float deltaX = (srcPic.getWidth() - rect.width()) / 2 - rect.left;
		float deltaY = (srcPic.getHeight() - rect.height()) / 2 - rect.top;
		imageMatrix.postTranslate(deltaX, deltaY);
		srcPic.setImageMatrix(imageMatrix);
		
    }
	
	/**
	 * 获取当前图片X轴缩放比例
	 */
	private float getCurrentScale()
	{
		float[] values = new float[9];
		srcPic.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}
	
	/**
	 * @description 初始化时的Matrix设置
	 */
	final void initImageMatrix2(){
		LogUtils2.logWarning("test", "initImageMatrix() srcPic="+srcPic);
		// Starts from whatever matrix srcPic reports under its current scale type, then switches
		// to MATRIX so that later setImageMatrix calls take effect.
		Matrix initMatrix = srcPic.getImageMatrix();		
		srcPic.setScaleType(ImageView.ScaleType.MATRIX);
		
		imageMatrix.set(initMatrix);
		
		// Scales about the origin by clipRate. If the starting matrix is the identity, the image's
		// shorter side then matches the screen's shorter side.
		imageMatrix.postScale(clipRate, clipRate);
		float mtrans_x = 0f;
		float mtrans_y = 0f;
		float mscale_x = 1f;
		float mscale_y = 1f;
		
		float[] value = new float[9];
		imageMatrix.getValues(value);
		mtrans_x=value[Matrix.MTRANS_X];
		mtrans_y=value[Matrix.MTRANS_Y];
		mscale_x=value[Matrix.MSCALE_X];
		mscale_y=value[Matrix.MSCALE_Y];
		LogUtils2.logWarning("dcc", "1 mtrans_x="+mtrans_x+", mtrans_y="+mtrans_y+", mscale_x="+mscale_x+", mscale_y="+mscale_y);
		
		
		//根据界面预留高度，计算出图片左边距在上方预留高度的偏移量
		//这个预留高度可根据需要在界面中添加Text之类的控件
		
        clipView = (PortraitClipView) rootView.findViewById(ViewIds.clip);
		
        int clipViewWidth = clipView.getWidth();
        int clipViewHeight = clipView.getHeight();
        
        LogUtils2.logWarning("test", "initImageMatrix() clipViewWidth="+clipViewWidth);
		// For example, a 1080x1920 clip view gives (1920-1080)/2 = 420.
		heightOffset = ((clipViewHeight - clipViewWidth) / 2) * 1.0f;

		// Postconcats the matrix with the specified translation.
		// M' = T(dx, dy) * M
		if(initBitmapHeight > clipViewWidth){
			imageMatrix.postTranslate(offsetX,heightOffset-offsetY);
		}
		else {
			imageMatrix.postTranslate(offsetX,heightOffset);
		}
		
		srcPic.setImageMatrix(imageMatrix);
		
		//获取当前的平移与放缩系数
		value = new float[9];
		srcPic.getImageMatrix().getValues(value);
		mtrans_x=value[Matrix.MTRANS_X];
		mtrans_y=value[Matrix.MTRANS_Y];	
		mscale_x=value[Matrix.MSCALE_X];
		mscale_y=value[Matrix.MSCALE_Y];
		
		
		//记录平移距离
		transX = mtrans_x;
		transY = mtrans_y;
		LogUtils2.logWarning("dcc", "heightOffset="+heightOffset+", mtrans_x="+mtrans_x+", mtrans_y="+mtrans_y+", mscale_x="+mscale_x+", mscale_y="+mscale_y);

		Drawable d = srcPic.getDrawable();
        if(null == d) {
        	return;
        }
        
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());	
        imageMatrix.mapRect(rect);
        // Continuing the example: clipTop 420 and clipBottom 1500 give verticalSlack (1080-1080)/2
        // = 0.
        clipLeft = rect.left;
        clipTop = rect.top;
        clipBottom = rect.bottom;
        float offset= (clipBottom-clipTop-(float)clipSize)/(float)2;
        verticalSlack = offset;
        LogUtils2.logWarning("dcc", "left="+rect.left+", top="+rect.top+", right="+rect.right+", bottom="+rect.bottom);        
	}
	
	/**
	 * @description 装载缩略图
	 * @param bmpPath 缩略图文件路径名称
	 * @return 装载好的缩略图, 返回Null装载失败
	 * */
	public Bitmap loadPhoto(String bmpPath){
		Bitmap photoBitmap = null;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass decodes only the size (decodeFile returns null here), so the full
			// image is not allocated before the sample size is chosen.
			options.inJustDecodeBounds=true;
			photoBitmap = BitmapFactory.decodeFile(bmpPath, options);
			LogUtils2.logWarning("dcc", "*photoBitmap="+photoBitmap);
			
			//获取标准（即屏幕）的宽度和高度
			int standardWidth = getResources().getDisplayMetrics().widthPixels;
			int standardHeight = getResources().getDisplayMetrics().heightPixels;
	    	int standardOffset = Math.abs((standardHeight - standardWidth) / 2);
	    	LogUtils2.logWarning("dcc", "*standardWidth="+standardWidth);
	    	LogUtils2.logWarning("dcc", "*standardHeight="+standardHeight);
	    	
	    	// The screen's shorter side is the target size for the photo's shorter side.
	    	standardWidth=Math.min(standardWidth, standardHeight);
	    	LogUtils2.logWarning("dcc", "standardWidth="+standardWidth);
	    	
	    	LogUtils2.logWarning("dcc", "*options.outWidth="+options.outWidth);
	    	LogUtils2.logWarning("dcc", "*options.outHeight="+options.outHeight);
	    	
	    	//获取缩放比例
			int sampleSize=1;
			// Integer ratio to the 1024 limit, taking the larger of the two. A 3000x2000 photo
			// gives max(2, 1) = 2, while 1500x800 gives max(1, 0) = 1. BitmapFactory uses the
			// value as a power-of-two subsampling factor.
			if (options.outWidth > maxBitmapSize || options.outHeight > maxBitmapSize) {
				int widthRate = options.outWidth / maxBitmapSize;
	            int highRate = options.outHeight / maxBitmapSize;
	            sampleSize = Math.max(widthRate, highRate);
			}
			LogUtils2.logWarning("dcc", "GET_CAMERA_PICTURE: sampleSize = " + sampleSize);
			
			//装载进内存
			options.inJustDecodeBounds=false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inSampleSize = sampleSize;
			
			//获取旋转角度
			Matrix matrix=readExifRotation(bmpPath);
			
			photoBitmap = BitmapFactory.decodeFile(bmpPath, options);
			LogUtils2.logWarning("dcc", "**photoBitmap="+photoBitmap);
			// Applies the EXIF rotation, so a 90 or 270 degree photo swaps its width and height
			// before sizes are measured. If the decode returned null this throws, and the catch
			// then yields null.
			photoBitmap=Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, false);//获得了正向的图片
	    	
			LogUtils2.logWarning("dcc", "***photoBitmap="+photoBitmap);
			LogUtils2.logWarning("dcc", "photoBitmap.getWidth()="+photoBitmap.getWidth()+", photoBitmap.getHeight()="+photoBitmap.getHeight());
            
			//根据加载出来的bitmap和缩放比例,获取出显示出来的缩比到标准数值的缩放比率
	    	int outWidth = photoBitmap.getWidth();
	    	int outHeight = photoBitmap.getHeight();
	    	// For example, a 1080x1920 screen and a 1500x1000 bitmap give 1080/1000 = 1.08 and an
	    	// initial size of 1620x1080.
	    	clipRate = (standardWidth*1.0f)/(Math.min(outWidth, outHeight)*1.0f);
	    	LogUtils2.logWarning("dcc", "rateToClip = "+clipRate);
	    	
	    	//初始状态即图片装载状态
	    	outWidth=(int)((float)outWidth*clipRate);
	    	outHeight=(int)((float)outHeight*clipRate);
	    	LogUtils2.logWarning("dcc", "outWidth = "+outWidth+", outHeight="+outHeight);
	    	initBitmapWidth = outWidth;
	    	initBitmapHeight = outHeight;
	    	LogUtils2.logWarning("dcc", "initBitmapWidth = "+initBitmapWidth+", initBitmapHeight="+initBitmapHeight);
	    	
	    	//初始偏移量计算
	    	offsetX = (standardWidth - outWidth) / 2;
			offsetY = (outHeight - standardWidth) / 2;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return photoBitmap;	
	}
	
	/**
	 * @description 获得照片的旋转角度  
	 * @return 返回Matrix用于获得为原始照片
	 * */
	public Matrix readExifRotation(String filePath){  
	    // Yields the identity for a normal, missing (-1), mirrored or unreadable orientation, and
	    // a pure rotation for the three rotated cases.
	    Matrix matrix=new Matrix();
		try {  
	        ExifInterface exif = new ExifInterface(filePath);  
	        
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);  
	          
	        switch(orientation){
	        case ExifInterface.ORIENTATION_NORMAL:
	        	break;
	        case ExifInterface.ORIENTATION_ROTATE_90:
	        	matrix.postRotate(90.0f);
	        	break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	        	matrix.postRotate(180.0f);
	        	break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	        	matrix.postRotate(270.0f);
	        	break;
	        	default:
	        		break;
	        }
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    }  
	    
		return matrix;
	}
	
	public void saveAvatar() {
        LogUtils2.logWithTag("dcc",
                "*******************************onSave() ");
         
        BitmapDrawable drawable = (BitmapDrawable)srcPic.getDrawable();
        // Returns early when there is no bitmap to cut from.
        if(drawable == null || drawable.getBitmap() == null){
            return;
        }
	    LogUtils2.logWithTag("dcc", "originalBitmapWidth="+drawable.getBitmap().getWidth()+",originalBitmapHeight="+drawable.getBitmap().getHeight());					        

		//截图
        int standardWidth = getResources().getDisplayMetrics().widthPixels;
    	int standardHeight = getResources().getDisplayMetrics().heightPixels;
    	// Side of the centre-cropped fallback taken below.
    	standardWidth=Math.min(standardWidth, standardHeight);//标准的结果
    	
    	//获取图片当前的平移与放缩系数
    	float mtrans_x = 0f;
    	float mtrans_y = 0f;
		float mscale_x = 1f;
		float mscale_y = 1f;		
		
		float[] value = new float[9];
		imageMatrix.getValues(value);
		mtrans_x=value[Matrix.MTRANS_X];
		mtrans_y=value[Matrix.MTRANS_Y];
		mscale_x=value[Matrix.MSCALE_X];
		mscale_y=value[Matrix.MSCALE_Y];	
		LogUtils2.logWarning("dcc", "mtrans_x="+mtrans_x+", mtrans_y="+mtrans_y+", mscale_x="+mscale_x+", mscale_y="+mscale_y);
		
		//获取放缩操作后图片的尺寸
    	int scaleWidth=(int)((float)drawable.getBitmap().getWidth()*mscale_x);
    	int scaleHeight=(int)((float)drawable.getBitmap().getHeight()*mscale_y);
    	LogUtils2.logWarning("dcc", "scaleWidth="+scaleWidth+", scaleHeight="+scaleHeight);
		
    	int avatarDimen = getResources().getDimensionPixelSize(DimenIds.clip_avatar_dimen);
		
    	try{        	
    		
            clipView = (PortraitClipView) rootView.findViewById(ViewIds.clip);
    		
            int clipViewWidth = clipView.getWidth();
            int clipViewHeight = clipView.getHeight();
            int clipViewOffset =(int)( ( (clipViewHeight - clipViewWidth) / 2)*1.0f);
			
			// Converts the crop square from view pixels to bitmap pixels: side =
			// clipViewWidth/scale and origin = (-transX, offset - transY)/scale. With scale 1.08,
			// translation (-270, 420) and a 1080-wide view, this gives a 1000-pixel side at (250,
			// 0).
			int dimen=(int)((float)clipViewWidth*1.0f/mscale_x);
			int x=(int)Math.abs(mtrans_x/mscale_x);//保证是正数
			int y=(int)Math.abs((mtrans_y-(float)clipViewOffset)/mscale_y);
			LogUtils2.logWarning("dcc", "clipDimen="+dimen+", clipPosX="+x+", clipPosY="+y);
						
			// The image's displayed bounds relative to the square's top-left corner. The exact
			// crop is taken only when they enclose the whole square; for example, -270, 0, 1350
			// and 1080 enclose a 1080 square.
			int left=(int)mtrans_x;
			int top=(int)(mtrans_y-(float)(clipViewOffset));
			int right=left+scaleWidth;
			int bottom=top+scaleHeight;

			LogUtils2.logWarning("dcc", "left="+left+", top="+top+", right="+right+", bottom="+bottom);

			Bitmap bitmap = null;
			if(left<=0 && top<=0 && right>=clipViewWidth && bottom>=clipViewWidth){
				// createBitmap applies imageMatrix to the subset but places the result at its own
				// origin, so only the scale shapes the output, about clipViewWidth pixels square.
				bitmap=Bitmap.createBitmap(drawable.getBitmap(), x, y, dimen, dimen, imageMatrix, false);	
				//返回的就是拷贝的Bitmap,
			}
			else{
				// Otherwise the square is not fully covered, so the whole bitmap is centre-cropped
				// to a standardWidth square instead.
				bitmap = ThumbnailUtils.extractThumbnail(drawable.getBitmap(), standardWidth, standardWidth, 0); 												
			}
			if(bitmap != null){
				// Saved as WebP at quality 80. avatarPath is kept so that refresh can store it on
				// success.
				avatarPath = CommonUtil2.getPreviewFilePrefix(
                        "avatar.webp");
		    	ImageUtil.saveBitmap(bitmap, avatarPath,
                        80);
                
                File avatar = null;
                byte[] data = null;
                boolean magic = ImageUtil.hasMagicHeader(avatarPath);
                // When ImageUtil.hasMagicHeader reports true, the bytes are read from the copy
                // made by createDecodedCopy, and that copy is deleted after reading.
                if(magic){
                    String tmpPath = ImageUtil.createDecodedCopy(avatarPath);  
                    avatar = new File(tmpPath);
                } else {
                    avatar = new File(avatarPath);  
                }
                
                // The whole saved file becomes the upload payload.
                FileInputStream in = new FileInputStream(avatar);
                data = new byte[in.available()];
                in.read(data);
                in.close();
                if(magic){
                    avatar.delete();
                }
                uploadAvatar("webp", data);
                
                // Recycles the cut-out only if it is a new bitmap, since the source is still shown
                // in srcPic and createBitmap can return the source itself.
                if (bitmap != drawable.getBitmap() && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
            	
			}
    	}
    	catch(Exception e){
    		// Any exception is printed; if it happens before uploadAvatar, nothing is sent.
    		e.printStackTrace();
    	}
	}

	/**
	 * 触屏监听
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 ImageView view = (ImageView) v;
		 
		 // Masking drops the pointer-index bits so that second-finger events match POINTER_DOWN
		 // and POINTER_UP.
		 switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        // 主点按下
	        case MotionEvent.ACTION_DOWN:
	            savedMatrix.set(imageMatrix);
	            startPoint.set(event.getX(), event.getY());
	           	LogUtils2.logWithTag("SettingPortraitClipScreen", "mode=DRAG");
	            mode = DRAG;
	            break;
	         // 副点按下
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	oldDist = spacing(event);// 计算两个手指间的距离
				LogUtils2.logWithTag("SettingPortraitClipScreen", "oldDist="+oldDist);
				
				// A second finger closer than 10 px leaves the mode at DRAG.
				if (oldDist > 10f) {
				    savedMatrix.set(imageMatrix);
				    midPoint(midPoint, event);// 记录中心点
				      mode = ZOOM;
				      LogUtils2.logWithTag("SettingPortraitClipScreen", "mode=ZOOM");
				}
				break;
            // 抬起     
	        case MotionEvent.ACTION_UP:
	        	mode = NONE;
	        	
				// currentScale comes from the previous event. If the image was zoomed below its
				// initial fit, it is animated back to clipRate (with recentring) and no bounds
				// slide runs. Returning here also skips recording the matrix values below.
				if(currentScale < clipRate) {
					ZoomRunnable toOriginScale = new ZoomRunnable(currentScale, clipRate);
					srcPic.post(toOriginScale);
					return true;
				}
				
				LogUtils2.logWarning("dcc", "action up translate runnable start !");
				TranslateRunnable translateBack = new TranslateRunnable();
				srcPic.post(translateBack);
				
				return true;
				
	        case MotionEvent.ACTION_POINTER_UP:
	        	// Lifting one of two fingers ends the gesture; the remaining finger does not drag
	        	// until a new ACTION_DOWN.
	        	mode = NONE;
	        	LogUtils2.logWithTag("SettingPortraitClipScreen", "mode=NONE");	
	            break;
	        //移動中不進行範圍檢查,即拖動過程
	        case MotionEvent.ACTION_MOVE:
	            if (mode == DRAG) {
		        	// Applies the total offset since ACTION_DOWN to the snapshot, so a drag never
		        	// accumulates rounding from earlier moves.
		        	imageMatrix.set(savedMatrix);//恢复初始化的数值，即matrix恢复到setImageMatrix中，不返回尺度缩放的操作
	                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);//移动图片
				}else if (mode == ZOOM) {
	                float newDist = spacing(event);
	                LogUtils2.logWithTag("SettingPortraitClipScreen", "newDist="+newDist);
		                if (newDist > 10f) {
		                    imageMatrix.set(savedMatrix);
		                    // Scale is relative to the distance when the second finger landed,
		                    // applied around the pinch centre. For example, 200 px growing to 300
		                    // px gives 1.5 times the snapshot's scale.
		                    float scale = newDist / oldDist;
		                    
		                    LogUtils2.logWarning("dcc", "scale="+scale);
		                    imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
		                }
	            }
	            break;
	        default:
	        	break;
		 }
		 
		 view.setImageMatrix(imageMatrix);
		 
		 float mtrans_x = 0f;
		 float mtrans_y = 0f;
		 float mscale_x = 1f;
		 float mscale_y = 1f;
		 
		 //获取当前的平移与放缩系数
		 float[] value = new float[9];
		 imageMatrix.getValues(value);
		 mtrans_x=value[Matrix.MTRANS_X];
		 mtrans_y=value[Matrix.MTRANS_Y];
		 mscale_x=value[Matrix.MSCALE_X];
		 mscale_y=value[Matrix.MSCALE_Y];
		 currentTransX = mtrans_x;
		 currentTransY = mtrans_y;		 		 		 
		 currentScale = mscale_x;
		 currentScaleY = mscale_y;
		 //记录本次的长和宽
		 displayWidth = ((float)initBitmapWidth)*1.0f*currentScale/clipRate;
		 displayHeight = ((float)initBitmapHeight)*1.0f*currentScaleY/clipRate;
		 
		 return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.modify_avatar_save) {
            saveAvatar();
        } else if (v.getId() == ViewIds.modify_avatar_cancel) {
            // Cancel shows screen 14, the same screen refresh shows after an upload reply.
            engine.showScreen(14);
        }
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils2.logWarning("test", "clip hance onAttach");
		
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	LogUtils2.logWarning("test", "onCreateView() srcPic="+srcPic);
		rootView = inflater.inflate(LayoutRes.setting_portrait_clip, container, false);

		srcPic = (ImageView)rootView.findViewById(ViewIds.src_pic);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The smaller screen side is the horizontal range the image must cover.
        clipSize = Math.min(screenWidth, screenHeight);
		saveButton = (Button)rootView.findViewById(ViewIds.modify_avatar_save);
		saveButton.setOnClickListener(this);
		cancelButton = (Button)rootView.findViewById(ViewIds.modify_avatar_cancel);
		cancelButton.setOnClickListener(this);
		
		// Reset so that onResume loads the photo into this newly inflated view; a
		// LayoutReadyListener is attached to srcPic's global layout events.
		bitmapLoaded = false;
		srcPic.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
		
		return rootView;
	}
    

	@Override
	public void onResume() {
		super.onResume();
		
		if(!bitmapLoaded){
			// The path comes from engine.savedTag, falling back to the "path" entry of the private
			// "data" preferences.
			String realPath = engine.savedTag;
			if(realPath==null)
			{
				SharedPreferences preferences =
					rootView.getContext().getSharedPreferences("data", rootView.getContext().MODE_PRIVATE);
				realPath = preferences.getString("path", null);
			}
			// loadPhoto may return null, which leaves srcPic empty; the touch listener is attached
			// anyway.
			Bitmap bm = loadPhoto(realPath);
			srcPic.setImageBitmap(bm);
			srcPic.setOnTouchListener(this);
		}
	}
	
	/**
	 * Slides the image back at most 15 px per axis per run, every 16 ms, until
	 * translateWithinBounds reports both axes done.
	 */
	private class TranslateRunnable implements Runnable {
		private final float step = 15;
		
		
		@Override
		public void run() {
			// adjust deltaX, deltaY to the limited value
			if(!translateWithinBounds(step))
			{
				// do another the same job after 16 milliseconds
				srcPic.postDelayed(this, 16);
			}

		}
		
	}
	
	/**
	 * Grows the image from the current scale to the target scale in steps of 1.07, recentring
	 * after each step.
	 */
	private class ZoomRunnable implements Runnable {
		private float mTargetScale;
		private float mCurrentScale;
		private final float mBigScale = 1.07f;
	
		public ZoomRunnable(float currentScale,float targetScale)
		{
			mCurrentScale = currentScale;
			mTargetScale = targetScale;
		}
		
		@Override
		public void run() {
			float scale = mBigScale;
			LogUtils2.logWarning("dcc", "mCurrentScale="+mCurrentScale+", mTargetScale="+mTargetScale);
			if (null != srcPic) {
					// The last step is trimmed to land on the target. Going from 0.9 to 1.0, it
					// scales by 1.07 (to 0.963), then by 1.0/0.963.
					if (mCurrentScale * mBigScale > mTargetScale) {
						scale = mTargetScale / mCurrentScale;
					}
					imageMatrix.postScale(scale, scale);
					
					srcPic.setImageMatrix(imageMatrix);
					
					float tmpCurrentScale = getCurrentScale();
					mCurrentScale = tmpCurrentScale;				
					centerImage();
					// Reposts while the scale read back from srcPic is still below the target.
					if(mCurrentScale < mTargetScale) {
						srcPic.postDelayed(this, 16);
					}
			}
		}
	}

	@Override
	public void refresh(boolean fromNotification, Object data) {
		LogUtils2.logWarning("dcc", "refreshed in portrait teacher");
        // close progress dlg
        Bundle bundle = (Bundle)data;
        // data must be a Bundle carrying the reply under "pack"; only a UserProfileUpdateRequest
        // reply is handled.
        ProtocolMessage pdu = (ProtocolMessage)bundle.get("pack");
        
        if(pdu instanceof UserProfileUpdateRequest) {
            UserProfileUpdateRequest resp =
                    (UserProfileUpdateRequest)pdu;
            LogUtils2.logWarning("dcc", "SettingPortraitClipScreen handleMessage protocol.errorCode="+resp.errorCode+", protocol.errorInfo="+resp.errorInfo);
            cancelInProgress();
            
            // On success, the local WebP path and the server's avatar URL are stored on the
            // session user and saved. On failure, the dialog simply closes.
            if(resp.errorCode == 0) {
                UserInfo2 user = 
                    UserFileCache.getInstance().getUserSession();
                user.setAvatar(avatarPath);
                user.setAvatarUrl(resp.avatarURL);
                user.saveUser(AppDatabaseHelper.getDatabase(), false);
            }
            
        }
        // Screen 14 is shown whatever the reply, including for other message types.
        engine.showScreen(14);
	}

	@Override
	public void refresh(boolean fromNotification) {
	}

	@Override
	public void showInProgress(int messageKey, boolean showMask, boolean animated) {
		// Resolves the string resource before delegating to the text overload.
		showInProgress(getString(messageKey), showMask, animated);
	}
	
	@Override
	public void handleMessage(Bundle msgData) {
	}

	/** Called when an activity you launched exits. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
	}
}

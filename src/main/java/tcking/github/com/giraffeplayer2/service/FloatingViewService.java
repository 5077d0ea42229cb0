/*
 * Plays a video in a draggable window over other apps, taking its VideoInfo from the start intent
 * under __video_info__. Each onStartCommand removes any earlier overlay, inflates a new one, adds
 * it through WindowManager, binds the info to the VideoView and starts its player through
 * PlayerManager. A touch on the parent layout drags the window, lifting the finger swaps the
 * collapsed layout for the expanded one, and a click on the expanded layout starts the current
 * player and swaps back. The close button stops the service, and onDestroy removes the overlay.
 */
package tcking.github.com.giraffeplayer2.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.github.tcking.giraffeplayer2.R;

import tcking.github.com.giraffeplayer2.PlayerManager;
import tcking.github.com.giraffeplayer2.VideoInfo;
import tcking.github.com.giraffeplayer2.VideoView;

public class FloatingViewService extends Service implements View.OnClickListener {
    private WindowManager mWindowManager;
    private View mFloatingView;
    private View collapsedView;
    private View expandedView;
   VideoInfo videoInfo=null;
   VideoView videoView=null;


    public FloatingViewService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        // mFloatingView is set only in onStartCommand, where mWindowManager is set too, so a
        // service destroyed before any start skips the removal.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new start replaces the overlay of the previous one.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.giraffe_float_box1, null);
        int LAYOUT_FLAG;
        // From API level 26 overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window sizes to its content and, being not focusable, lets touches outside it reach
        // the windows behind.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);

        //The root element of the collapsed view layout
        collapsedView = mFloatingView.findViewById(R.id.layoutCollapsed);
        //The root element of the expanded view layout
        expandedView = mFloatingView.findViewById(R.id.layoutExpanded);
        try {
            // If the info is null, stopSelf is requested, and the next line then throws into the
            // catch, so no player is started.
            videoInfo = intent.getParcelableExtra("__video_info__");
            if (videoInfo == null) {
                stopSelf();
            }
            // Any player held under this video's fingerprint is released before the new view takes
            // the info and gets its player.
            PlayerManager.getInstance().releaseByFingerprint(videoInfo.getFingerprint());
            videoView = mFloatingView.findViewById(R.id.video_view);
            videoView.videoInfo(videoInfo);
            PlayerManager.getInstance().getPlayer(videoView).start();
            PlayerManager.getInstance().getPlayer(videoView).start();
        }catch (Exception e){
            e.printStackTrace();
            stopSelf();
        }

        mFloatingView.findViewById(R.id.buttonClose).setOnClickListener(this);
        expandedView.setOnClickListener(this);

        mFloatingView.findViewById(R.id.relativeLayoutParent).setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN must return true for the MOVE and UP events to arrive. A move adds
                // the finger's raw offset to the position saved on down: a window at (100, 200)
                // touched at (500, 800) and dragged to (530, 760) moves to (130, 160). Every UP,
                // including the end of a drag, shows the expanded layout.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        collapsedView.setVisibility(View.GONE);
                        expandedView.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        //Update the layout with new X & Y coordinates
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        return true;
                }
                return false;
            }
        });





        // The default return asks the system to restart the service after it is killed; a restart
        // without an intent makes intent.getParcelableExtra throw, which the catch turns into
        // stopSelf.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layoutExpanded) {
            PlayerManager.getInstance().getCurrentPlayer().start();
            collapsedView.setVisibility(View.VISIBLE);
            expandedView.setVisibility(View.GONE);
        }else if (view.getId()==R.id.buttonClose){
          // stopSelf leads to onDestroy, which removes the overlay window.
          stopSelf();
        }
    }


}

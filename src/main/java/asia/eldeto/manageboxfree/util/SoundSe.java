/*
 * Plays one bundled ping sound on six audio streams (ring, notification, alarm, music, voice call,
 * system), each through its own SoundPool, so the sound follows that stream's volume. Construct
 * once, call the play methods, then call release once; after release the pools can no longer play.
 */
package asia.eldeto.manageboxfree.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import asia.eldeto.manageboxfree.R;

public class SoundSe {
    private final SoundPool mSoundPool1;
    private final SoundPool mSoundPool2;
    private final SoundPool mSoundPool3;
    private final SoundPool mSoundPool4;
    private final SoundPool mSoundPool5;
    private final SoundPool mSoundPool6;

    private final int mHitSound1;
    private final int mHitSound2;
    private final int mHitSound3;
    private final int mHitSound4;
    private final int mHitSound5;
    private final int mHitSound6;

    public SoundSe(Context context) throws Exception {
        if (context == null) throw new IllegalStateException("not context");
        // Each pool allows at most one active stream, and the constructor throws before creating
        // any pool when context is null.
        mSoundPool1 = new SoundPool(1, AudioManager.STREAM_RING, 0);
        mSoundPool2 = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        mSoundPool3 = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
        mSoundPool4 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundPool5 = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);
        mSoundPool6 = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        // load is asynchronous, so a play issued before the sample has finished loading may stay
        // silent; the returned ids are the sample handles the play methods pass back.
        mHitSound1 = mSoundPool1.load(context, R.raw.ping, 1);
        mHitSound2 = mSoundPool2.load(context, R.raw.ping, 1);
        mHitSound3 = mSoundPool3.load(context, R.raw.ping, 1);
        mHitSound4 = mSoundPool4.load(context, R.raw.ping, 1);
        mHitSound5 = mSoundPool5.load(context, R.raw.ping, 1);
        mHitSound6 = mSoundPool6.load(context, R.raw.ping, 1);
    }

    public void playRing() {
        // Full left and right volume, priority 1, loop 0 for a single play and rate 1.0 for normal
        // speed; every play method uses these values.
        mSoundPool1.play(mHitSound1, 1.0F, 1.0F, 1, 0, 1.0f);
    }

    public void playNotification() {
        mSoundPool2.play(mHitSound2, 1.0F, 1.0F, 1, 0, 1.0f);
    }

    public void playAlarm() {
        mSoundPool3.play(mHitSound3, 1.0F, 1.0F, 1, 0, 1.0f);
    }

    public void playMusic() {
        mSoundPool4.play(mHitSound4, 1.0F, 1.0F, 1, 0, 1.0f);
    }

    public void playVoiceCall() {
        mSoundPool5.play(mHitSound5, 1.0F, 1.0F, 1, 0, 1.0f);
    }

    public void playSystem() {
        mSoundPool6.play(mHitSound6, 1.0F, 1.0F, 1, 0, 1.0f);
    }

    public void release() {
        mSoundPool1.release();
        mSoundPool2.release();
        mSoundPool3.release();
        mSoundPool4.release();
        mSoundPool5.release();
        mSoundPool6.release();
    }
}

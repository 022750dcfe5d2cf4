package asia.eldeto.core;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 一時停止中のメッセージを保持する Handler.<br>
 * While paused, each message that storeMessage accepts is copied and kept; resume sends them
 * again in arrival order. Messages that storeMessage rejects are dropped.
 */
public abstract class PauseHandler extends Handler {

    private final ArrayList<Message> messageQueueBuffer = new ArrayList<Message>();
    private boolean paused;

    public final void resume() {
        paused = false;
        while (messageQueueBuffer.size() > 0) {
            final Message msg = messageQueueBuffer.remove(0);
            sendMessage(msg);
        }
    }

    public final void pause() {
        paused = true;
    }

    /**
     * 一時停止中に受け取ったメッセージを保持するかどうか.
     */
    protected abstract boolean storeMessage(Message message);

    /**
     * 一時停止していない時のメッセージ処理.
     */
    protected abstract void processMessage(Message message);

    @Override
    public final void handleMessage(Message msg) {
        if (paused) {
            if (storeMessage(msg)) {
                // The original Message is recycled after this returns, so a copy is kept.
                Message msgCopy = Message.obtain();
                msgCopy.copyFrom(msg);
                messageQueueBuffer.add(msgCopy);
            }
        } else {
            processMessage(msg);
        }
    }
}

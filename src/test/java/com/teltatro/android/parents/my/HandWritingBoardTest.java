/*
 * Tests the handwriting board in upload mode and draft mode, then checks the static text of the
 * picture-picking and video screens. Each board test opens the board the way a study screen would:
 * it logs in, calls goHandWritingBoard and answers the storage permission request. The test then
 * draws with drags, taps the toolbar, and plays the other side of the board's broadcasts. In
 * upload mode it catches the saved image path and sends the upload result back. In draft mode it
 * checks undo, redo, Back, save and clear through the stroke count, then closes the board by
 * broadcast.
 */
package com.teltatro.android.parents.my;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.my.EditPassword;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.widget.pcxpaintview.HandWritingBoard;
import com.teltatro.android.parents.widget.pcxpaintview.PaintView;
import com.teltatro.android.parents.widget.photograph.SelectPicActivity;
import com.teltatro.android.parents.widget.photograph.ShowVideaActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The handwriting board (solution upload and drafts), the picture and video screens. */
public class HandWritingBoardTest extends MyJobTest {
    /**
     * The receiver registered in boardUploadsASolution sets this to the board's saved image path.
     */
    private String savedPath;

    /** Opens the board as BaseActivity.goHandWritingBoard does from a study screen, storage asked for first. */
    private HandWritingBoard openBoard(boolean draft) {
        login("p1", "s1");
        EditPassword from = start(EditPassword.class);
        // true opens the board in draft mode, where save is shown and upload hidden; false opens
        // the upload mode.
        from.goHandWritingBoard(draft);
        // The grant must come before the 10015 result, or the board would not be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        from.onRequestPermissionsResult(10015, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = nextStarted(from);
        assertEquals(HandWritingBoard.class.getName(), intent.getComponent().getClassName());
        return start(HandWritingBoard.class, intent);
    }

    private static int strokes(HandWritingBoard board) {
        // This is the number of strokes PaintView keeps, which undo, redo, Back and clear change.
        return ((PaintView) board.findViewById(R.id.paintView)).getSavePathCount();
    }

    /**
     * This answers the board's upload: state "1" means success and "0" failure, and the 50 ms pump
     * lets the board's receiver run.
     */
    private static void uploadAnswer(HandWritingBoard board, String state) {
        IntentParams params = new IntentParams();
        params.add("intentPutExtraNameHandWritingBoardUploadSolutionState", state);
        Util.sendBroadcast(board, "broadcastUploadSolutionFromHandWritingBoardAfterAction", params);
        pump(50);
    }

    @Test
    public void boardUploadsASolution() throws Exception {
        HandWritingBoard board = openBoard(false);
        assertEquals(View.VISIBLE, board.findViewById(R.id.ibUpload).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.ibSave).getVisibility());
        click(board.findViewById(R.id.ibUpload));
        // Uploading an empty board only toasts.
        assertEquals("请不要上传空的内容", toast());

        // The receiver is registered before drawing so it catches the path broadcast the upload
        // tap sends.
        Util.registerBroadcastReceiver(board, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                savedPath = intent.getStringExtra("intentPutExtraNameHandWritingBoardImgSavePath");
            }
        }, "broadcastHandWritingBoardImgSavePathAction");
        drag(board.findViewById(R.id.paintView), 20, 90);
        click(board.findViewById(R.id.ibUpload));
        // The saved image exists and is not empty.
        assertTrue(savedPath, new File(savedPath).length() > 0);
        uploadAnswer(board, "0");
        // A failed upload keeps the board open for another try.
        assertEquals("上传失败", toast());
        assertFalse(board.isFinishing());
        uploadAnswer(board, "1");
        assertTrue(board.isFinishing());
    }

    @Test
    public void boardDraftUndoRedoSaveAndClose() throws Exception {
        HandWritingBoard board = openBoard(true);
        assertEquals(View.GONE, board.findViewById(R.id.ibUpload).getVisibility());
        drag(board.findViewById(R.id.paintView), 20, 90);
        drag(board.findViewById(R.id.paintView), 20, 90);
        click(board.findViewById(R.id.ibUndo));
        // Two drags make two strokes, so undo leaves 1 and redo restores 2.
        assertEquals(1, strokes(board));
        click(board.findViewById(R.id.ibRedo));
        assertEquals(2, strokes(board));
        // Back takes back a stroke while there are any
        board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, strokes(board));
        click(board.findViewById(R.id.ibSave));
        // Saving a draft keeps the board open, and the clear below empties every stroke.
        assertEquals("草稿已存入系统相册", toast());
        click(board.findViewById(R.id.ibClear));
        assertEquals(0, strokes(board));
        assertFalse(board.isFinishing());
        // the assignment's time running out closes the board
        Util.sendBroadcast(board, "broadcastReceiverAssigmentRemainTimeIsZeroAction");
        pump(50);
        assertTrue(board.isFinishing());
    }

    @Test
    public void pictureAndVideoScreens() throws Exception {
        // The whole screen text is compared, so any extra label fails the test.
        assertEquals("选择图片\n请从相册中选择图片\n", screen(start(SelectPicActivity.class)));
        assertEquals("视频\n", screen(start(ShowVideaActivity.class)));
    }
}

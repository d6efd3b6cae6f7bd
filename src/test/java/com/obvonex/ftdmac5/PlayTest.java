package com.obvonex.ftdmac5;

import com.obvonex.ftdmac5.levelpack.storage.LevelItem;
import com.obvonex.ftdmac5.levelpack.storage.LevelSD;
import com.brirelin.template.levelpack.storage.Round;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameTestBase {

    @Test
    public void tapOnADifferenceMarksItOnBothPictures() {
        start();
        LevelItem item = level().getItems().get(1);
        find(item);
        assertEquals("1 / 3", a.counterText.getText().toString());
        assertEquals(1, a.leftMarks.size());
        assertEquals(1, a.rightMarks.size());
        assertTrue(((LevelSD) ((Round) a.currentRound).getLevelSD()).isDifferenceFound(1));
    }
}

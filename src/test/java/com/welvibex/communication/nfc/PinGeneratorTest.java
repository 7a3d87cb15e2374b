package com.welvibex.communication.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinGeneratorTest {

    /** The recovery code is four digits from the first 13 characters of the UID, case aside. */
    @Test
    public void codeIsFourDigitsFromTheFirstThirteenCharactersAnyCase() {
        String code = PinGenerator.computeCode("E0 02 66 55 44 33 22 11");
        assertTrue(code.matches("[0-9]{4}"));
        assertEquals(code, PinGenerator.computeCode("e0 02 66 55 44 33 99 99"));
        assertEquals("0000", PinGenerator.computeCode(""));
    }
}

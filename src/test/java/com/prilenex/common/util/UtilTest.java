package com.prilenex.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class UtilTest {

    private static List<Object> sorted(PropertyComparator comparator, Object... values) {
        List<Object> list = new ArrayList<>(Arrays.asList(values));
        list.sort(comparator);
        return list;
    }

    @Test
    void propertyComparatorOrdersNullsFirstAndReversesWhenDescending() {
        PropertyComparator asc = new PropertyComparator();
        assertEquals(0, asc.compare(null, null));
        assertTrue(asc.compare(null, 1) < 0);
        assertTrue(asc.compare(1, null) > 0);
        assertEquals(Arrays.asList(null, 1, 3), sorted(asc, 3, null, 1));
        assertEquals(Arrays.asList("C", "a", "b"), sorted(asc, "b", "C", "a"));

        assertEquals(Arrays.asList(3, 1, null), sorted(new PropertyComparator(false), 3, null, 1));
    }

    @Test
    void propertyComparatorIgnoringCasePutsNullAndEmptyFirst() {
        PropertyComparator ignore = new PropertyComparator(true, true);
        assertEquals(Arrays.asList("a", "b", "C"), sorted(ignore, "b", "C", "a"));
        assertEquals(0, ignore.compare("abc", "ABC"));
        assertTrue(ignore.compare(null, "a") < 0);
        assertTrue(ignore.compare("", "a") < 0);
        assertTrue(ignore.compare("a", "") > 0);
        assertEquals(0, ignore.compare("", ""));
        assertTrue(ignore.compare("a", null) > 0);
        assertEquals(Arrays.asList("C", "b", "a"), sorted(new PropertyComparator(false, true), "b", "C", "a"));
    }

    @Test
    void helperStringToNumberGivesZeroForNullOrGarbage() {
        assertEquals(12L, Helper.stringToLong("12"));
        assertEquals(0L, Helper.stringToLong("12x"));
        assertEquals(0L, Helper.stringToLong(null));
        assertEquals(7, Helper.stringToInt("7"));
        assertEquals(0, Helper.stringToInt("2147483648"));
        assertEquals(0, Helper.stringToInt(null));
        assertEquals(1.5, Helper.stringToDouble("1.5"));
        assertEquals(0.0, Helper.stringToDouble("x"));
        assertEquals(0.0, Helper.stringToDouble(null));

        assertEquals(new Date(1000), Helper.stringToLongToDate("1000"));
        assertNull(Helper.stringToLongToDate("0"));
        assertNull(Helper.stringToLongToDate("x"));
        assertNull(Helper.stringToLongToDate(null));

        assertTrue(Helper.isTrue("1"));
        assertTrue(Helper.isTrue("TRUE"));
        assertFalse(Helper.isTrue("yes"));
        assertFalse(Helper.isTrue(null));

        assertEquals(1.23, Helper.truncate(1.239, 2));
        assertEquals(-1.23, Helper.truncate(-1.239, 2));
        assertEquals(1.0, Helper.truncate(1.9, -1));
    }

    @Test
    void helperDatesParseTheirOwnPatternOnly() {
        Date april1 = Date.from(LocalDate.of(2010, 4, 1).atStartOfDay(ZoneId.systemDefault()).toInstant());
        assertEquals(april1, Helper.stringToDate("4/1/2010"));
        assertNull(Helper.stringToDate("2010-04-01"));
        assertNull(Helper.stringToDate(null));
        assertEquals(april1, Helper.stringToAltDate("2010-04-01"));
        assertNull(Helper.stringToAltDate("4/1/2010"));
        assertNull(Helper.stringToAltDate(null));

        assertEquals("", Helper.formatDate(null, true));
        assertEquals("4/1/2010", Helper.formatDate(april1, true));
        assertEquals("", Helper.dateToString(null));
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // today, with useShort: the time only
            assertTrue(Helper.formatDate(new Date(System.currentTimeMillis() + 1000), true).matches("\\d\\d:\\d\\d [AP]M"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void helperDatesStayRightFromThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<String>> results = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            int year = 2001 + t;
            results.add(pool.submit(() -> {
                for (int i = 0; i < 5000; i++) {
                    String text = (1 + i % 12) + "/" + (1 + i % 28) + "/" + year;
                    String back = Helper.formatDate(Helper.stringToDate(text), false);
                    if (!text.equals(back)) {
                        return text + " came back as " + back;
                    }
                }
                return null;
            }));
        }
        for (Future<String> result : results) {
            assertNull(result.get());
        }
        pool.shutdown();
    }

    @Test
    void helperBytesAndTextConversions() {
        assertArrayEquals(new byte[] {8, 7, 6, 5, 4, 3, 2, 1}, Helper.longToByteArray(0x0102030405060708L));
        assertEquals(0x0102030405060708L, Helper.byteArrayToLong(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}));
        assertEquals(-1L, Helper.byteArrayToLong(new byte[] {-1, -1, -1, -1, -1, -1, -1, -1}));
        assertArrayEquals(new byte[] {0x41, (byte) 0xE9}, Helper.stringToByteArray("A\u00e9"));
        assertNull(Helper.stringToByteArray(null));
        assertEquals("Ab", Helper.byteArrayToString(new byte[] {0x41, 0x62}));
        assertNull(Helper.byteArrayToString(null));

        assertEquals(Arrays.asList("a", "b"), Helper.tokenize("a,,b", ","));
        assertEquals(Collections.emptyList(), Helper.tokenize(null, ","));
        assertEquals("a,b", Helper.join(Arrays.asList("a", "b")));
        assertEquals("", Helper.join(null));

        assertEquals("a\tb c", Helper.xmlAttributeValue("a\tb\u0001c", null));
        assertEquals("a?b", Helper.xmlAttributeValue("a\uFFFEb", "?"));
        assertEquals("", Helper.xmlAttributeValue(null, "?"));

        for (Object empty : new Object[] {null, " ", "Null", Collections.emptyList()}) {
            assertTrue(Helper.isEmpty(empty), String.valueOf(empty));
        }
        assertFalse(Helper.isEmpty("x"));
        assertFalse(Helper.isEmpty(Collections.singletonList("x")));
    }
}

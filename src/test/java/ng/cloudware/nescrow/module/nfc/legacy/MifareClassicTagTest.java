/*
 * Checks MifareClassicTag's sector and block arithmetic for 1K and 4K cards, whose layouts differ
 * only past sector 31.
 */
package ng.cloudware.nescrow.module.nfc.legacy;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MifareClassicTagTest {

    @Test
    public void sectorsBlocksAndReadsFollowTheCardLayout() {
        MifareClassicTag classic1k = new MifareClassicTag(0, 1024);
        MifareClassicTag classic4k = new MifareClassicTag(0, 4096);
        // 4 blocks a sector up to sector 31, 16 from sector 32 on.
        assertEquals(124, classic4k.sectorToBlock(31));
        assertEquals(128, classic4k.sectorToBlock(32));
        // Sector 32 starts at block 128 and holds 16 blocks, so sector 33 starts at 144.
        assertEquals(144, classic4k.sectorToBlock(33));
        assertEquals(1, classic1k.getFirstDataSector());
        assertEquals(1, classic4k.getFirstDataSector());
        assertEquals(15, classic1k.getLastDataSector());
        // A 4K card has 32 small and 8 large sectors, 40 in all, so the last is 39; sector 0 is
        // never a data sector on either size.
        assertEquals(39, classic4k.getLastDataSector());
        // One read covers a sector's data blocks, its trailer left out.
        assertEquals(48, classic1k.getMaxSingleReadBytes(1));
        assertEquals(48, classic4k.getMaxSingleReadBytes(31));
        // 15 data blocks of 16 bytes each.
        assertEquals(240, classic4k.getMaxSingleReadBytes(32));
        assertEquals(1, classic4k.getMaxSingleReadSectors(32));
    }
}

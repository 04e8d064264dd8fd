/*
 * Tells the generic Tag reader how far one read may go on this card layout. It works out the
 * sector count from the size in bytes and gives the data range as sector 1 up to the last sector.
 */
package ng.cloudware.nescrow.module.nfc.legacy;

/**
 * Mifare Classic 1K and 4K, laid out in 16-byte blocks: sectors 0 to 31 hold 4 blocks and those
 * from 32 on (4K only) hold 16. The last block of a sector is its trailer, and sector 0 holds the
 * manufacturer's data, so each read covers one sector's data blocks from sector 1 on.
 */
public class MifareClassicTag extends Tag {

	public static final int BLOCK_SIZE = 16;

	private static final int SMALL_SECTORS = 32;
	private static final int SMALL_SECTOR_BLOCKS = 4;
	private static final int LARGE_SECTOR_BLOCKS = 16;

	private final int mType;
	private final int mSize;

	public MifareClassicTag(int type, int size) {
		mType = type;
		mSize = size;
	}

	private int getSectorCount() {
		int blocks = mSize / BLOCK_SIZE;
		// A 1K card of 1024 bytes has 64 blocks, which gives 16 sectors. A 4K card of 4096 bytes
		// has 256 blocks: 32 small sectors use the first 128 and the other 128 make 8 large ones,
		// 40 in all.
		if (blocks <= SMALL_SECTORS * SMALL_SECTOR_BLOCKS) {
			return blocks / SMALL_SECTOR_BLOCKS;
		}
		return SMALL_SECTORS + (blocks - SMALL_SECTORS * SMALL_SECTOR_BLOCKS) / LARGE_SECTOR_BLOCKS;
	}

	private int getBlockCountInSector(int sectorIndex) {
		return (sectorIndex < SMALL_SECTORS) ? SMALL_SECTOR_BLOCKS : LARGE_SECTOR_BLOCKS;
	}

	/**
	 * The first block of a sector. For example, sector 1 gives 4 and sector 32 gives 128.
	 */
	public int sectorToBlock(int sectorIndex) {
		if (sectorIndex < SMALL_SECTORS) {
			return sectorIndex * SMALL_SECTOR_BLOCKS;
		}
		return SMALL_SECTORS * SMALL_SECTOR_BLOCKS
				+ (sectorIndex - SMALL_SECTORS) * LARGE_SECTOR_BLOCKS;
	}

	/**
	 * For example, sector 5 gives 16 × 3 = 48 bytes and sector 32 gives 16 × 15 = 240 bytes.
	 */
	@Override
	public int getMaxSingleReadBytes(int sectorIndex) {
		// The trailer block is left out.
		return BLOCK_SIZE * (getBlockCountInSector(sectorIndex) - 1);
	}

	@Override
	public int getMaxSingleReadSectors(int sectorIndex) {
		// One sector per read, matching the byte limit above, which covers the data blocks of a
		// single sector.
		return 1;
	}

	@Override
	public int getFirstDataSector() {
		return 1;
	}

	@Override
	public int getLastDataSector() {
		// Sector indexes start at 0, so the last data sector is 15 on a 1K card and 39 on a 4K
		// card.
		return getSectorCount() - 1;
	}
}

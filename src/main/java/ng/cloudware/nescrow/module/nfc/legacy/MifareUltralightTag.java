package ng.cloudware.nescrow.module.nfc.legacy;

/**
 * For this tag, a "sector" index is a page index, and each page is four bytes.
 */
public class MifareUltralightTag extends Tag {

	/* Tag type */
	public static final int TYPE_ULTRALIGHT = 0x01;
    public static final int TYPE_ULTRALIGHT_C = 0x02;
    public static final int TYPE_UNKNOWN = -1;
    
    /* Page counts */
    public static final int PAGE_COUNT_ULTRALIGHT = 16;
    public static final int PAGE_COUNT_ULTRALIGHT_C = 48;
    
    public static final int PAGE_SIZE = 4;
    
    private final int mType;
    
    public MifareUltralightTag(int type) {
    	mType = type;
    }
	
    
    
    public int getType() {
		return mType;
	}
    
    
    
    public int getTotalSize() {
    	return (PAGE_SIZE * getTotalPageCount());
    }
	
    
	
	/**
	 * This is the byte offset of a page. For example, page 5 gives 20.
	 */
	public int pageToBlock(int pageIndex) {
		return PAGE_SIZE * pageIndex;
	}

	@Override
	public int getMaxSingleReadBytes(int sectorIndex) {
		return (PAGE_SIZE * getMaxSingleReadSectors(sectorIndex)); 
	}



	/**
	 * With 48 pages, page 5 reads 4 pages (16 bytes), and page 37 reads only 3 (12 bytes), up
	 * to the last data page 39.
	 */
	@Override
	public int getMaxSingleReadSectors(int sectorIndex) {
		// At most four pages per read, bounded by the remaining data pages
		return Math.min(4, getLastDataSector() + 1 - sectorIndex);
	}



	@Override
	public int getFirstDataSector() {
		return 0x05;
	}



	@Override
	public int getLastDataSector() {
		return (mType == TYPE_ULTRALIGHT_C) ? 0x27 : (getTotalPageCount() - 1);
	}
	
	
	
	/**
	 * An unknown type yields 0 pages. That makes the total size 0 and, outside the C type, the
	 * last data page -1.
	 */
	public int getTotalPageCount() {
		int count = 0;
		switch (mType) {
		case TYPE_ULTRALIGHT:
			count = PAGE_COUNT_ULTRALIGHT;
			break;
		case TYPE_ULTRALIGHT_C:
			count = PAGE_COUNT_ULTRALIGHT_C;
			break;
		}
		return count;
	}

}

package ng.cloudware.nescrow.module.nfc.legacy;

/**
 * This describes a tag's data area. NfcManager starts at getFirstDataSector, advances by
 * getMaxSingleReadSectors, and stops at getLastDataSector or at a 0xfe byte.
 */
public abstract class Tag {
	/**
	 * Gets the maximum bytes that can be read in a sector
	 * 
	 * @param sectorIndex
	 *            sector index
	 * @return the maximum number of bytes
	 */
	public abstract int getMaxSingleReadBytes(int sectorIndex);

	/**
	 * Gets the maximum number of sectors that can be read from starting the
	 * given index
	 * 
	 * @param sectorIndex
	 *            sector index
	 * @return the maximum number of sectors
	 */
	public abstract int getMaxSingleReadSectors(int sectorIndex);

	/**
	 * Gets the index of the first sector which may contain application data
	 * 
	 * @return the first data sector index
	 */
	public abstract int getFirstDataSector();

	/**
	 * Gets the index of the last sector which may contain application data
	 * 
	 * @return the last data sector index
	 */
	public abstract int getLastDataSector();
}

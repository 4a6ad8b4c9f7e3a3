/*
 * Holds the identity fields that init decodes from a reader's product code string by slicing it at
 * fixed character offsets. Characters 0-3 are skipped. The model type at 16-19 also supplies the
 * chip type and the antenna count, and the text from offset 28 on selects the product type.
 */
package JW.UHF;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品信息
 */
public class ProductInfo {
	/**
	 * 公司序列号
	 */
	public String COMPANY_NO;

	/**
	 * 生产日期
	 */
	public String PRODUCT_DATE;

	/**
	 * 芯片类型
	 */
	public ChipType CHIP_TYPE;

	/**
	 * 型号
	 */
	public String MODEL_TYPE;

	/**
	 * 型号版本
	 */
	public int MODEL_VERSION;

	/**
	 * 型号流水号
	 */
	public String MODEL_SEQUENCE_NUMBER;

	/**
	 * 天线数量
	 */
	public int ANTENNA_NUMBER;

	/**
	 * 天线端口是否存在列表
	 */
	public List<AntennaPort> ANTENNA_PORT_EXISTS_LIST;

	/**
	 * 模块类型 0：E系列 1：R_U系列 2：L系列 99：未知
	 */
	public ProductType PRODUCT_TYPE;

	/**
	 * Needs at least 28 characters, or substring throws. Version and sequence are hex, so "0A"
	 * gives version 10 and "0000FF" gives sequence "255".
	 */
	protected void init(String productCode) {
		COMPANY_NO = productCode.substring(4, 8);
		PRODUCT_DATE = productCode.substring(8, 16);
		MODEL_TYPE = productCode.substring(16, 20);
		MODEL_VERSION = Integer.parseInt(productCode.substring(20, 22), 16);
		MODEL_SEQUENCE_NUMBER = String.valueOf(Integer.parseInt(
				productCode.substring(22, 28), 16));

		/*
		 * 101（M100） 105（R500） 110（R1000） 120（R2000）
		 */
		String chipType = productCode.substring(16, 19);
		// An unmatched three-digit prefix leaves CHIP_TYPE as it was.
		if ("101".equals(chipType)) {
			CHIP_TYPE = ChipType.M100;
		} else if ("105".equals(chipType)) {
			CHIP_TYPE = ChipType.R500;
		} else if ("110".equals(chipType)) {
			CHIP_TYPE = ChipType.R1000;
		} else if ("120".equals(chipType)) {
			CHIP_TYPE = ChipType.R2000;
		}

		// The fourth model-type character read as decimal: model type "1204" gives chip R2000 and
		// 4 antennas, so ports 0-3 all exist.
		ANTENNA_NUMBER = Integer.parseInt(MODEL_TYPE.substring(3));

		ANTENNA_PORT_EXISTS_LIST = new ArrayList<AntennaPort>();

		for (int i = 0; i < 4; i++) {
			AntennaPort ap = new AntennaPort();
			ap.AntennaIndex = i;
			ap.Exist = ANTENNA_NUMBER > i;
			ANTENNA_PORT_EXISTS_LIST.add(ap);
		}

		// The whole tail must equal one of these strings, so any extra character yields UNKNOWN.
		if ("12121212".equals(productCode.substring(28))) {
			PRODUCT_TYPE = ProductType.E;
		} else if ("13131313".equals(productCode.substring(28))) {
			PRODUCT_TYPE = ProductType.L;
		} else if ("11111111".equals(productCode.substring(28))) {
			PRODUCT_TYPE = ProductType.R_U;
		} else {
			PRODUCT_TYPE = ProductType.UNKNOWN;
		}
	}
}

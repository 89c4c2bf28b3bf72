/*
 * Holds one IP range record with its country and area; toString joins them into one line.
 */
package jvc.util.net.ip;

/**
 * 这是一个保存IP地址记录的实体类，一条IP地址记录包括国家和地区，开始IP地址和结束IP地址
 */
public class IPEntry {
	public String area = ""; // 地区
	public String country = ""; // 国家(包括省份)
	public String endIp = ""; // 结束的IP地址
	public String beginIp = ""; // 开始的IP地址
	public String toString(){
		return this.area + "  " + this.country + "  IP范围:" + this.beginIp + "-" + this.endIp;
	}
}

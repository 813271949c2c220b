/*
 * Requests the product list for a channel and parses the reply. writeBody sends only the channel
 * byte. readBody reads the channel back and, for channel 2 or 3, a byte count of products followed
 * by parallel per-product arrays that share one index. Channel 3 adds a provider byte per product;
 * channels 0, 1 and any other value read nothing further.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 交易产品信息列表
 *
 */

public class ProductList extends EmptyMessage {
    // 根据此字段可确定下面字段的结构和意义
    public byte channel; // 0、1：无产品列表 2、3：带产品列表

    // channel 为 2 或 3 时存在
    public int[] ids = null; // 产品ID
    public int[] prices = null; // 产品价格
    public int[] durations = null; // 产品时长
    public byte[] units = null; // 产品时长单位

    // providers 仅在 channel 为 3 时存在
    public Date[] expiretimes = null; // 到期时间
    /**
     * Set only by channel 3 replies.
     */
    public byte[] providers = null; // 产品提供商
    public int[] schoolid = null; // 学校id
    public String[] name = null; // 名称

    @Override
    protected void readBody(DataInputStream steam) throws IOException {
        channel = steam.readByte();

        // The channel byte decides whether any product data follows.
        switch (channel) {
            case 3: {
                // The count is one signed byte, so there are at most 127 products; zero or
                // negative leaves every array null.
                byte count = steam.readByte();

                if (count > 0) {
                    ids = new int[count];
                    prices = new int[count];
                    durations = new int[count];
                    units = new byte[count];
                    expiretimes = new Date[count];
                    providers = new byte[count];
                    schoolid = new int[count];
                    name = new String[count];

                    for (int index = 0; index < count; index++) {
                        // Field order per product is ID, price, duration, unit, expiry as epoch
                        // millis, provider, school ID and UTF name. This order must match the
                        // sender exactly.
                        ids[index] = steam.readInt();
                        prices[index] = steam.readInt();
                        durations[index] = steam.readInt();
                        units[index] = steam.readByte();
                        expiretimes[index] = new Date(steam.readLong());
                        providers[index] = steam.readByte();
                        schoolid[index] = steam.readInt();
                        name[index] = steam.readUTF();
                    }
                }
            }
            break;

            // Same as channel 3 without the provider byte, so providers stays as it was, which is
            // null on a fresh object.
            case 2: {
                byte count = steam.readByte();

                if (count > 0) {
                    ids = new int[count];
                    prices = new int[count];
                    durations = new int[count];
                    units = new byte[count];
                    expiretimes = new Date[count];
                    schoolid = new int[count];
                    name = new String[count];

                    for (int index = 0; index < count; index++) {
                        ids[index] = steam.readInt();
                        prices[index] = steam.readInt();
                        durations[index] = steam.readInt();
                        units[index] = steam.readByte();
                        expiretimes[index] = new Date(steam.readLong());
                        schoolid[index] = steam.readInt();
                        name[index] = steam.readUTF();
                    }
                }
            }
            break;

            case 1:
                break;

            case 0:
                break;
        }
    }

    @Override
    protected void writeBody(DataOutputStream steam) throws IOException {
        // Only the channel is sent; the product fields are filled from the reply alone.
        steam.writeByte(channel);
    }

    private static final long serialVersionUID = 8363378359656714922L;
}

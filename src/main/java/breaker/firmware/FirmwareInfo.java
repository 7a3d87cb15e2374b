package breaker.firmware;

public final class FirmwareInfo {
    /**
     * Record layout: one skipped byte, the index byte, a 16-byte product code, an 80-byte name, a
     * 12-byte revision, then type, state, category and a valid byte. That is 2 + 108 + 4 = 114
     * bytes.
     */
    public static final int RECORD_LEN = 2 + (16 + 80 + 12) + 4;

    private final int index;
    private final int type;
    private final String fwRev;
    private final int category;
    private final String name;
    private final String productCode;

    private final int state;

    /**
     * Instantiates a new instance.
     * 
     * @param index Module index
     * @param productCode Product code
     * @param name Module name
     * @param fwRev Firmware revision
     * @param type Module type
     * @param state Module state
     * @param category Category
     */
    public FirmwareInfo(int index, String productCode, String name, String fwRev, int type, int state,
            int category) {
        this.index = index;
        this.productCode = productCode;
        this.name = name;
        this.fwRev = fwRev;
        this.type = type;
        this.state = state;
        this.category = category;
    }

    /**
     * Parse from payload.
     * 
     * @param offset Read position
     * @param data Payload
     * @return New instance, or null if the payload is too short
     */
    public static final FirmwareInfo parse(int offset, byte[] data) {
        // Returns null when fewer than RECORD_LEN bytes remain after offset. A longer buffer is
        // fine, and the extra bytes are ignored.
        if (data == null || (data.length - offset) < RECORD_LEN) {
            return null;
        } else {
            Builder b = FirmwareInfo.builder();

            // The first byte of the record is skipped.
            offset++;
            int index = data[offset++] & 0xff;
            b.setIndex(index);
            // Decoded with the platform default charset. trim() drops trailing spaces and zero
            // padding.
            String code = new String(data, offset, 16);
            offset += 16;
            b.setProductCode(code.trim());
            String name = new String(data, offset, 80);
            offset += 80;
            b.setName(name.trim());
            String fw = new String(data, offset, 12);
            offset += 12;
            b.setFwRev(fw.trim());

            b.setType(data[offset++] & 0xff);
            b.setState(data[offset++] & 0xff);
            b.setCategory(data[offset++] & 0xff);
            // A zero valid byte forces the category to 0, whatever byte was read.
            boolean bValid = data[offset++] != 0;
            if (!bValid) {
                b.setCategory(0);
            }
            return b.build();
        }
    }

    /**
     * Begin build new Firmware info.
     * 
     * @return New builder instance
     */
    public final static Builder builder() {
        return new Builder();
    }

    /**
     * Gets the module index.
     * 
     * @return Index
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Gets the type.
     * 
     * @return Type
     */
    public final int getType() {
        return type;
    }

    /**
     * Gets the firmware revision.
     * 
     * @return Revision name
     */
    public final String getFwRev() {
        return fwRev;
    }

    /**
     * Gets the category.
     * 
     * @return Category
     */
    public final int getCategory() {
        return category;
    }

    /**
     * Gets the module name.
     * 
     * @return Name
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the product code.
     * 
     * @return Code
     */
    public final String getProductCode() {
        return productCode;
    }

    /**
     * Writes the record to a payload.
     * 
     * @param offset Write position
     * @param dst Payload
     */
    public final void writeTo(int offset, byte[] dst) {
        if (dst == null || (dst.length - offset) < RECORD_LEN) {
            return;
        }
        // This byte is the one parse skips.
        dst[offset++] = 0;
        dst[offset++] = (byte) (index & 0xff);

        // A null string leaves its field untouched. Bytes after the string keep whatever dst
        // already held.
        if (this.productCode != null) {
            byte[] matched = this.productCode.getBytes();
            System.arraycopy(matched, 0, dst, offset, Math.min(matched.length, 16));
        }
        offset += 16;
        if (this.name != null) {
            byte[] matched = this.name.getBytes();
            System.arraycopy(matched, 0, dst, offset, Math.min(matched.length, 80));
        }
        offset += 80;
        if (this.fwRev != null) {
            byte[] matched = this.fwRev.getBytes();
            System.arraycopy(matched, 0, dst, offset, Math.min(matched.length, 12));
        }
        offset += 12;
        dst[offset++] = (byte) (type & 0xff);
        dst[offset++] = (byte) (state & 0xff);
        dst[offset++] = (byte) (category & 0xff);
        // The valid byte is derived from the category, so a category of 0 reads back as 0 through
        // parse.
        if (category != 0) {
            dst[offset] = 1;
        } else {
            dst[offset] = 0;
        }
    }

    /**
     * Builder for firmware info.
     */
    public final static class Builder {
        private int index;
        private int type;
        private String fwRev;
        private int category;
        private String name;
        private String productCode;

        private int state;

        private Builder() {}

        /** Create new Firmware info. */
        public final FirmwareInfo build() {
            // The constructor takes productCode before name, which is not the field order.
            return new FirmwareInfo(this.index, this.productCode, this.name, this.fwRev,
                    this.type, this.state, this.category);
        }

        /**
         * Sets the module index.
         * 
         * @param index Index
         * @return This instance
         */
        public final Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * Sets the type.
         * 
         * @param type Module type
         * @return This instance
         */
        public final Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Sets the firmware revision.
         * 
         * @param fwRev Module revision
         * @return This instance
         */
        public final Builder setFwRev(String fwRev) {
            this.fwRev = fwRev;
            return this;
        }

        /**
         * Sets the category.
         * 
         * @param category Category
         * @return This instance
         */
        public final Builder setCategory(int category) {
            this.category = category;
            return this;
        }

        /**
         * Sets the state.
         * 
         * @param state Module state
         * @return This instance
         */
        public final Builder setState(int state) {
            this.state = state;
            return this;
        }

        /**
         * Sets the module name.
         * 
         * @param name Name
         * @return This instance
         */
        public final Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Sets the product code.
         * 
         * @param productCode Code
         * @return This instance
         */
        public final Builder setProductCode(String productCode) {
            this.productCode = productCode;
            return this;
        }
    }
}

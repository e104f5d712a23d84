package com.galsanix.vividruntime.utils;

public final class Base64Decoder {
    /**
     * buffer for decoding. Always 3 bytes in size.
     */
    private byte[] _buffer = new byte[3];

    /**
     * buffer for quartets.
     */
    private int _quartet[] = new int[4];

    /**
     * Quartet count.
     */
    private int _quartet_count = 0;

    /**
     * Target output.
     */
    private java.io.ByteArrayOutputStream _target = null;

    /**
     * Initializes a new decoder object.
     */
    public Base64Decoder() {
        // 処理なし
        super();
    }

    /**
     * Decodes the specified character sequence and adds the result to
     * the current output buffer. {@link #decode} can be used to retrieve
     * the current output.
     * 
     * @param chars
     *            Base64 encoded character sequence to decode
     */
    private void decodeChars(final CharSequence chars) {

        // Declare locals outside of for to avoid allocation overhead
        int ch = 0;
        int len = 0;
        int codesToSkip = 0;

        // Cache these for small speedup
        len = chars.length();

        // for each character...
        for (int idx = 0; idx < len; idx++) {

            // get current char
            ch = chars.charAt(idx);

            // to ensure correct decoding, we need to handle
            // char by char.
            if (ch >= 'A' && ch <= 'Z'){
                // Filter ASCII uppercase.
                ch = ch - 'A';
            }else if (ch >= 'a' && ch <= 'z'){
                // Filter ASCII lowercase
                ch = ch - 'a' + 26;
            } else if (ch >= '0' && ch <= '9'){
                // digits - map to values 52-61.
                ch = ch - '0' + 52;
            }else if (ch == '+' || ch == '-'){
                // plus - map to value 62.
                ch = 62;
            }else if (ch == '/' || ch == '_'){
                // slash - map to value 63.
                ch = 63;
            }else if (ch == '='){
                // Map to zeroes.
                ch = 0;
                codesToSkip++;
            }else{
                // We don't know how to decode this. Skip.
                continue;
            }


            // Assemble the quartet.
            this._quartet[this._quartet_count++] = ch;

            // do we have a full quartet?
            if (this._quartet_count == 4) {

                // decode it byte by byte
                this._buffer[0] = (byte) ((this._quartet[0] << 2) | (this._quartet[1] >>> 4));
                this._buffer[1] = (byte) (((this._quartet[1] & 0xf) << 4) | (this._quartet[2] >>> 2));
                this._buffer[2] = (byte) (((this._quartet[2] & 0x3) << 6) | (this._quartet[3]));

                // done. Now assemble the quartet into the output.
                if (codesToSkip != 3) {
                    this._target.write(this._buffer, 0, (3 - codesToSkip));
                }

                // reset counter
                codesToSkip = 0;
                this._quartet_count = 0;
            }
        }

        return;
    }

    /**
     * Decodes the given input.
     * 
     * @param input
     *            Input.
     * @return the decoded bytes.
     */
    public final byte[] decode(final String input) {
        byte[] buff = null;

        if (input != null) {
            if (this._target == null) {
                this._target = new java.io.ByteArrayOutputStream();
            }

            // run decode.
            decodeChars(input);
        }

        // Build result.
        if (this._target != null) {
            buff = this._target.toByteArray();

            // cleanup.
            try {
                this._target.close();
            } catch (java.io.IOException e) {
                // IO errors in RAM have nothing to do with us.
            }
        } else {
            // return empty buffer
            buff = new byte[0];
        }

        // cleanup stream and restart.
        this._target = null;
        this._quartet_count = 0;

        return buff;
    }
}

/*
 * Encodes text into a QR BitMatrix with zxing's Encoder, then scales the module grid by the
 * largest whole factor that fits the requested size with the quiet zone counted. The padding is
 * then cropped away, so the output holds only the scaled modules. Error correction defaults to L
 * and the quiet zone to 4 modules, and hints can override both.
 */
package com.rennevan.app.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public class QrCodeEncoder {

    public BitMatrix encode(String contents,
                                       BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    public BitMatrix encode(String contents,
                                       BarcodeFormat format, int width, int height,
                                       Map<EncodeHintType, ?> hints) throws WriterException {

        // Empty contents are rejected before the format check; null contents throw
        // NullPointerException at this call.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got "
                    + format);
        }

        // Zero is accepted, and renderMatrix then falls back to the code's own size with its quiet
        // zone.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    "Requested dimensions are too small: " + width + 'x'
                            + height);
        }

        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;

        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint's text must be an ErrorCorrectionLevel name, otherwise valueOf throws
                // IllegalArgumentException.
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(
                        EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN)
                        .toString());
            }

        }

        QRCode code = Encoder.encode(contents,
                errorCorrectionLevel, hints);
        return renderMatrix(code, width, height, quietZone);
    }

    private static BitMatrix renderMatrix(QRCode code,
                                                     int width, int height, int quietZone) {

        ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }

        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int qrWidth = inputWidth + (quietZone * 2);
        int qrHeight = inputHeight + (quietZone * 2);

        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // Example: a 21-module code with quietZone 4 gives qrWidth 29, and with width 300 the
        // multiple is 300 / 29 = 10.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);

        // Continuing the example, leftPadding = (300 - 210) / 2 = 45, so outputWidth shrinks to
        // 300 - 90 = 210 and drawing starts at 0.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        // With a non-negative quietZone, inputWidth * multiple never exceeds outputWidth, so this
        // branch runs and the result keeps no margin.
        if (leftPadding >= 0) {
            outputWidth -= leftPadding * 2;
            leftPadding = 0;
        }
        if (topPadding >= 0) {
            outputHeight -= topPadding * 2;
            topPadding = 0;
        }


        BitMatrix output = new BitMatrix(outputWidth,
                outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {

            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {

                // Each dark module fills a multiple-by-multiple square, and light modules stay
                // unset.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }

}

/*
 * Stand-in for the maker's comum library: helpers of the tax slips. gerarQrCode draws a QR code
 * with com.google.zxing.
 */
package comum;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class UtilTributario
{
    /** The QR code of a text (the Pix copy-and-paste text), 4 pixels a module. */
    public static Image gerarQrCode(String texto)
    {
        try {
            Map<EncodeHintType, Object> dicas = new HashMap<EncodeHintType, Object>();
            dicas.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            dicas.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 0, 0, dicas);
            int escala = 4;
            BufferedImage img = new BufferedImage(m.getWidth() * escala, m.getHeight() * escala, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x / escala, y / escala) ? 0x000000 : 0xFFFFFF);
                }
            }
            return img;
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }
    }
}

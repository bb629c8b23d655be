/*
 * Stand-in for a part of the Android host, not Android's own code: Robolectric's PdfRenderer does
 * not run (its pdfium half is native), so no PDF courseware could be shown. This Robolectric shadow
 * gives android.graphics.pdf.PdfRenderer and its Page their work through Apache PDFBox: the page
 * count, each page's size in points, and the page drawn into the Bitmap. The tests that show PDF
 * courseware name it in @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class}).
 */
package standin.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer real;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        ShadowPage shadow = Shadow.extract(page);
        shadow.document = document;
        shadow.index = index;
        return page;
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return (int) document.getPage(index).getMediaBox().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) document.getPage(index).getMediaBox().getHeight();
        }

        /** Draws the whole page scaled to the bitmap's width; the callers pass no clip or transform. */
        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int renderMode) {
            BufferedImage image;
            try {
                image = new PDFRenderer(document).renderImage(index, (float) destination.getWidth() / getWidth());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            int w = Math.min(image.getWidth(), destination.getWidth());
            int h = Math.min(image.getHeight(), destination.getHeight());
            destination.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }
}

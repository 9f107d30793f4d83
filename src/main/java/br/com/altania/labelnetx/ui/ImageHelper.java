/*
 * Builds a JavaFX preview of a label format by reading item records out of the format's binary
 * array and painting each enabled item onto one white canvas. getImageOfFormato drives the whole
 * path. It parses records with the getXxxFromFormato readers, turns text into bitmaps from the
 * loaded label fonts, loads price images from disk and user images from the database, draws frames
 * as rectangles and adds a fixed EAN-13 barcode. Item coordinates count upward from the bottom of
 * the label with an 80-pixel offset, and desenhaImagemItem converts them to canvas rows. Any
 * exception yields the shared placeholder image instead of a partial preview.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.DAO.ImagemEtiquetaJpaController;
import br.com.altania.labelnetx.DAO.TextoetiquetaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.FormatoEtiqueta;
import br.com.altania.labelnetx.model.Textoetiqueta;
import br.com.altania.labelnetx.utils.BCD;
import br.com.altania.labelnetx.utils.Utilidades;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

import javax.persistence.EntityManagerFactory;

import org.krysalis.barcode4j.impl.upcean.EAN13Bean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

/*
 * Classe de ajuda com métodos para gerar imagem para as etiquetas.
 * 
 */
public class ImageHelper {

    /**
     * Obtained once when the class is loaded and shared by both DAOs below, which fetch user
     * images and fixed label texts by number.
     */
    private static final EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private static final ImagemEtiquetaJpaController daoImagem = new ImagemEtiquetaJpaController(emf);
    private static final TextoetiquetaJpaController daoTexto = new TextoetiquetaJpaController(emf);
    /**
     * Placeholder returned for a null format or when rendering throws. It is read from the
     * classpath and fitted into 263 by 263, keeping its ratio, with smooth scaling.
     */
    private static final Image IMAGEM_NAOENCONTRADO = new Image(ImageHelper.class.getResourceAsStream("/images/naodisp.png"), 263, 263, true, true);
        
    /**
     * Returns the full label preview, or the placeholder on null input or any exception. Fonts are
     * loaded first because every text reader below looks fonts up in FonteEtiquetaHelper's list.
     * Texts use sample values, and dates and times come from the current clock. The final snapshot
     * copies the canvas into the WritableImage sized here.
     */
    public static Image getImageOfFormato(FormatoEtiqueta formato) {
        if (formato == null) {
            return IMAGEM_NAOENCONTRADO;
        }
        try {
            FonteEtiquetaHelper.loadFonts();
            //Se a descrição ultrapassar o topo da etiqueta, aumenta a altura da imagem
            int topo;
            ItemTexto item_desc = getItemTextoFromFormato(68, formato);
            // The record at offset 68 is read once just to measure: topo is the room left between
            // the top of the description box and the top of the label, after the 80-pixel offset.
            // Example: height 300, y 200, box height 40 gives 300 - 200 - 80 - 40 = -20, so topo
            // becomes 23 and the image gets 23 extra rows. Any positive room sets topo to 0.
            topo = formato.getAlturaFromBinario() - item_desc.getY() - 80 - item_desc.getHeight();
            if (topo <= 0) {
                topo = (topo * -1) + 3;
            } else {
                topo = 0;
            }
                                    
            // Ten columns are added to the stored label width, and the rows from topo are added to
            // the stored height.
            WritableImage image = new WritableImage(
                formato.getLarguraFromBinario() + 10, 
                formato.getAlturaFromBinario() + topo
            );
            Canvas canvas = new Canvas(image.getWidth(), image.getHeight());
            GraphicsContext gc = canvas.getGraphicsContext2D();
            // The canvas starts white; text and frames are drawn over it in black, and the
            // snapshot keeps this background.
            gc.setFill(Color.WHITE);
            gc.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
                        
            //Item 00: Descrição do produto
            try {
                // The record is read again here because the lines below move its y. The fonts
                // chosen by SessaoAtual.getLoja() replace the font byte stored in the record.
                ItemTexto item = getItemTextoFromFormato(68, formato);
                if (item.getStatus() != 0) {
                    item.setFonteLinha1(FonteEtiquetaHelper.getListaFontes().get(SessaoAtual.getLoja().getFonteLinha1()));
                    item.setFonteLinha2(FonteEtiquetaHelper.getListaFontes().get(SessaoAtual.getLoja().getFonteLinha2()));
                    int tamanho_item = item.getHeight();
                    if (tamanho_item > (item.getFonteLinha1().getAltura() * item.getFonteLinha1().getMultiplicador()) + (item.getFonteLinha2().getAltura() * item.getFonteLinha2().getMultiplicador() * 2)) {
                        item.setY(item.getY() + (item.getFonteLinha2().getAltura() * item.getFonteLinha2().getMultiplicador() * 2));
                        desenhaImagemItem(canvas, getImageFromItemTexto(item, "DESCRIÇÃO DO PRODUTO", null, true), item);
                        item.setY(item.getY() - (item.getFonteLinha2().getAltura() * item.getFonteLinha2().getMultiplicador()));
                        desenhaImagemItem(canvas, getImageFromItemTexto(item, "SEGUNDA LINHA DA DESCRIÇÃO", item.getFonteLinha2(), true), item);
                        item.setY(item.getY() - (item.getFonteLinha2().getAltura() * item.getFonteLinha2().getMultiplicador()));
                        desenhaImagemItem(canvas, getImageFromItemTexto(item, "TERCEIRA LINHA DA DESCRIÇÃO", item.getFonteLinha2(), true), item);
                    } else if (tamanho_item > (item.getFonteLinha1().getAltura() * item.getFonteLinha1().getMultiplicador()) + (item.getFonteLinha2().getAltura() * item.getFonteLinha2().getMultiplicador())) {
                        item.setY(item.getY() + (item.getFonteLinha2().getAltura() * item.getFonteLinha2().getMultiplicador()));
                        desenhaImagemItem(canvas, getImageFromItemTexto(item, "DESCRIÇÃO DO PRODUTO", null, true), item);
                        item.setY(item.getY() - (item.getFonteLinha2().getAltura() * item.getFonteLinha2().getMultiplicador()));
                        desenhaImagemItem(canvas, getImageFromItemTexto(item, "SEGUNDA LINHA DA DESCRIÇÂO", item.getFonteLinha2(), true), item);
                    } else {
                        desenhaImagemItem(canvas, getImageFromItemTexto(item, "DESCRIÇÃO DO PRODUTO", null, true), item);
                    }
                }
            } catch (Exception e) {
                //Falhas ao desenhar a descrição são ignoradas
            }
                        
            //Itens 1 à 3: Imagens de preço
            for (int i = 0; i <= 2; i++) {
                // Price image slots 0 to 2 read 12-byte records at 386, 398 and 410. They draw the
                // files 70.bmp, 71.bmp and 72.bmp from the imagens folder under the working
                // directory, and slots with status 0 are dropped inside desenhaImagemItem.
                ItemImagem item = getItemImageFromFormato(i, formato);
                desenhaImagemItem(
                    canvas, 
                    new Image(new File("./imagens/" + String.valueOf(70 + i) + ".bmp").toURI().toString()),
                    item
                );
            }
                        
            //Itens 4 à 10: Imagens personalizadas pelo usuário
            for (int i = 3; i < 10; i++) {
                // Slots 3 to 9 come from the same record table. Only enabled slots query the
                // database, using the BCD image number as key, and the stored bytes are converted
                // to an image.
                ItemImagem item = getItemImageFromFormato(i, formato);
                if (item.getStatus() != 0) {
                    desenhaImagemItem(canvas, Utilidades.convertBytesToImage(daoImagem.findImagem(item.getImageNumber()).getImagem()), item);
                }
            }

            //Itens de texto fixo
            for (int i = 0; i < 20; i++) {
                // Twenty fixed-text records, each linked to the Textoetiqueta whose id is the slot
                // index plus one; that entity supplies both the string and its font.
                ItemTexto item = getTextoFixoFromFormato(i, formato);
                if (item.getStatus() != 0) {
                    Textoetiqueta texto = daoTexto.findTextoetiqueta(i + 1);
                    desenhaImagemItem(canvas, getImageFromTextoetiqueta(item, texto), item);
                }
            }
            
            //Item 12: Plunu
            ItemTexto item_pluno = getTextoVariavelFromFormato(12, formato);
            // Variable text records are read at fixed offsets and drawn with sample values. A
            // record with status 0 draws nothing, since getImageFromItemTexto returns null and
            // desenhaImagemItem returns early.
            desenhaImagemItem(canvas, getImageFromItemTexto(item_pluno, "999,99", null), item_pluno);
            
            //Item 20: Price
            ItemTexto item_price = getTextoVariavelFromFormato(20, formato);
            // Price and unit price use the overload that writes pixels straight into the canvas
            // rather than building a separate image. String.format pads "999,99" on the left to
            // eight characters, so two leading spaces push the digits two character cells to the
            // right.
            getImageFromItemTexto(canvas, item_price, String.format("%8s", "999,99"), null, false);
            
            //Item 28: Unit price
            ItemTexto item_unitprice = getTextoVariavelFromFormato(28, formato);
            getImageFromItemTexto(canvas, item_unitprice, "999,99", null, false);
            
            //Item 36: Weight
            ItemTexto item_weight = getTextoVariavelFromFormato(36, formato);
            desenhaImagemItem(canvas, getImageFromItemTexto(item_weight, "1,000", null), item_weight);
            
            //ITem 44: Qtd
            ItemTexto item_qtd = getTextoVariavelFromFormato(44, formato);
            desenhaImagemItem(canvas, getImageFromItemTexto(item_qtd, "1", null), item_qtd);
            
            //Item 52: Packed date
            ItemTexto item_packeddate = getTextoVariavelFromFormato(52, formato);
            desenhaImagemItem(
                canvas, 
                getImageFromItemTexto(item_packeddate, 
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yy")),
                    null
                ), 
                item_packeddate
            );
            
            //Item 60: Packed time
            ItemTexto item_packedtime = getTextoVariavelFromFormato(60, formato);
            // Width is set to five character cells, one per character of the HH:mm sample.
            item_packedtime.setWidth(item_packedtime.getFonteLinha1().getLargura() * 5);
            desenhaImagemItem(
                canvas, 
                getImageFromItemTexto(item_packedtime, 
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm")),
                    null
                ), 
                item_packedtime
            );
            
            //Item 82: Unit symbol (pcs/kg)
            ItemTexto item_unitsymbol = getTextoVariavelFromFormato(82, formato);
            desenhaImagemItem(
                canvas, 
                getImageFromItemTexto(item_unitsymbol, "pcs", null),
                item_unitsymbol
            );
            
            //Item 90: Sell By date
            ItemTexto item_sellbydate = getTextoVariavelFromFormato(90, formato);
            // Width is set to ten character cells of the record's font.
            item_sellbydate.setWidth(item_sellbydate.getFonteLinha1().getLargura() * 10);
            desenhaImagemItem(
                canvas, 
                getImageFromItemTexto(item_sellbydate, 
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yy")),
                    null
                ), 
                item_sellbydate
            );
            
            //Item 98: Sell By time
            ItemTexto item_sellbytime = getTextoVariavelFromFormato(98, formato);
            desenhaImagemItem(
                canvas, 
                getImageFromItemTexto(item_sellbytime, 
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm")),
                    null
                ), 
                item_sellbytime
            );
            
            //Item 130: Desconto
            ItemTexto item_discountvalue = getTextoVariavelFromFormato(130, formato);
            desenhaImagemItem(
                canvas, 
                getImageFromItemTexto(item_discountvalue, "0,00", null), 
                item_discountvalue
            );
            
            //Item 138: Used by date
            ItemTexto item_usedbydate = getTextoVariavelFromFormato(138, formato);
            // Same ten-cell width as the sell-by date; the sample date here is one day ahead of
            // today.
            item_usedbydate.setWidth(item_usedbydate.getFonteLinha1().getLargura() * 10);
            desenhaImagemItem(
                canvas, 
                getImageFromItemTexto(item_usedbydate, 
                    LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yy")),
                    null
                ), 
                item_usedbydate
            );
            
            //Item 370: Tare
            ItemTexto item_tare = getTextoVariavelFromFormato(370, formato);
            desenhaImagemItem(
                canvas, 
                getImageFromItemTexto(item_tare, "0,000", null),
                item_tare
            );

            //Itens de 0 à 9: Frames (retângulos e linhas)
            for (int i = 0; i < 10; i++) {
                // Frame records sit at 250 + 12 * i, so slots 0 to 9 cover offsets 250 to 358.
                // Each stores two corners and a line width.
                ItemFrame item = getItemFrameFromFormato(i, formato);
                if (item.getStatus() != 0) {
                    gc.setStroke(Color.BLACK);
                    gc.setLineWidth(item.getLineWidth());
                    // Frames within the bottom-up range are flipped like images: the top edge is
                    // canvas height minus y minus 80 minus the frame height. Example: canvas 400,
                    // y 50, y2 90 gives a top of 400 - 50 - 80 - 40 = 230 and a rectangle 40 high.
                    // Otherwise y is used directly as the canvas top, and the width gets 10 extra
                    // pixels instead of 7.
                    if (item.getY() <= canvas.getHeight() - 80) {
                        gc.strokeRect(
                            item.getX(),
                            canvas.getHeight() - item.getY() - 80 - (item.getY2() - item.getY()),
                            (item.getX2() - item.getX()) + 7,
                            item.getY2() - item.getY()                        
                        );
                    } else {
                        gc.strokeRect(
                            item.getX(),
                            item.getY(),
                            (item.getX2() - item.getX()) + 10,
                            item.getY2() - item.getY()                        
                        );
                    }
                }
            }
                                    
            //Item 22: Ingredientes
            ItemTexto item_ingrediente = getItemTextoFromFormato(182, formato);
            // Ingredients use the record at offset 182 with the ingredient font chosen by
            // SessaoAtual.getLoja(), ignoring the record's own font byte.
            if (item_ingrediente.getStatus() != 0) {
                FonteEtiqueta fonte = FonteEtiquetaHelper.getListaFontes().get(SessaoAtual.getLoja().getFonteIngrediente());
                // Counts how many lines fit, allowing one spare pixel per line; the integer
                // division already truncates before Math.floor. Example: box 50 high, font 12
                // high, multiplier 1 gives 50 / 13 = 3 lines. The count must be taken before the
                // loop because each getImageFromItemTexto call overwrites the item's height.
                int linhas = (int) Math.floor(item_ingrediente.getHeight() / ((fonte.getAltura() * fonte.getMultiplicador()) + 1));
                item_ingrediente.setY(item_ingrediente.getY() + (linhas * fonte.getAltura() * fonte.getMultiplicador()));
                for (int i = 0; i < linhas; i++) {
                    desenhaImagemItem(canvas, getImageFromItemTexto(item_ingrediente, "" + (i + 1) + " - Linha da receita", fonte), item_ingrediente);
                    item_ingrediente.setY(item_ingrediente.getY() - (fonte.getAltura() * fonte.getMultiplicador()));
                }
            }
            
            //Item 23: Msg Especial
            ItemTexto item_msgespecial = getItemTextoFromFormato(208, formato);
            if (item_msgespecial.getStatus() != 0) {
                FonteEtiqueta fonte = FonteEtiquetaHelper.getListaFontes().get(SessaoAtual.getLoja().getFonteMsgEspecial());
                // Same line layout as the ingredients, for the record at offset 208 with the
                // special message font.
                int linhas = item_msgespecial.getHeight() / (fonte.getAltura() * fonte.getMultiplicador() + 1);
                item_msgespecial.setY(item_msgespecial.getY() + (linhas * fonte.getAltura() * fonte.getMultiplicador()));
                for (int i = 0; i < linhas; i++) {
                    desenhaImagemItem(canvas, getImageFromItemTexto(item_msgespecial, "" + (i + 1) + " - Linha de mensagem especial", fonte), item_msgespecial);
                    item_msgespecial.setY(item_msgespecial.getY() - (fonte.getAltura() * fonte.getMultiplicador()));
                }
            }
            
            //Item 0: Cod Barras
            ItemPadrao item_barcode = getItemPadraoFromFormato(106, formato);
            if (item_barcode.getStatus() != 0) {
                // The barcode box is shortened by 10 pixels and raised by 7 before the barcode is
                // scaled to it. A null barcode image is skipped by desenhaImagemItem.
                item_barcode.setHeight(item_barcode.getHeight() - 10);
                item_barcode.setY(item_barcode.getY() + 7);
                desenhaImagemItem(canvas, getEAN13Barcode(item_barcode), item_barcode);
            }

            // Draws the canvas into the WritableImage created above and returns that image.
            return canvas.snapshot(new SnapshotParameters(), image);
        } catch (Exception e) {
            // Any exception from the steps above is logged on the root logger, and the placeholder
            // is returned instead.
            Logger.getLogger("").log(Level.SEVERE, null, e);
            return IMAGEM_NAOENCONTRADO;
        }
        
    }
    
    /**
     * Generates the same fixed EAN-13 barcode as getEAN13Barcode and discards it. Nothing is
     * returned or kept, and an IOException is only logged.
     */
    public static void loadBarcodeForSpeedup() {
        try {
            EAN13Bean ean13 = new EAN13Bean();        
            BitmapCanvasProvider provider = new BitmapCanvasProvider(180, 12, false, 0);
            ean13.generateBarcode(provider, "2000000999999");
            provider.finish();
        } catch (IOException ex) {
            Logger.getLogger(ImageHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Renders the fixed 13-digit content at 180 dpi without antialiasing. It then scales the
     * bitmap to exactly the item's width and height in a single bilinear pass. Returns null after
     * logging an IOException.
     */
    private static Image getEAN13Barcode(ItemPadrao item) {
        try {
            EAN13Bean ean13 = new EAN13Bean();        
            BitmapCanvasProvider provider = new BitmapCanvasProvider(180, 12, false, 0);
            ean13.generateBarcode(provider, "2000000999999");
            provider.finish();
            BufferedImage codigoBarras = provider.getBufferedImage();
            return SwingFXUtils.toFXImage(getFasterScaledInstance(codigoBarras, item.getWidth(), item.getHeight(), false), null);
        } catch (IOException ex) {
            Logger.getLogger(ImageHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
        
    /**
     * Scales an AWT image to the target size with bilinear interpolation. With progressiveBilinear
     * false the loop runs once, straight to the target size. With true, each pass halves whichever
     * dimension is still above its target, clamping at the target. Example: 400 by 200 to 100 by
     * 50 passes through 200 by 100, then 100 by 50. Progressive mode only ever shrinks a
     * dimension.
     */
    public static BufferedImage getFasterScaledInstance(BufferedImage img,
                                                                   int targetWidth,
                                                                   int targetHeight,
                                                                   boolean progressiveBilinear) {
        // The result keeps an alpha channel only when the source is not opaque.
        int type = (img.getTransparency() == Transparency.OPAQUE)? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        BufferedImage ret = img;
        BufferedImage scratchImage = null;
        Graphics2D g2 = null;
        
        int prevW = ret.getWidth();
        int prevH = ret.getHeight();
        int w, h;
        
        if (progressiveBilinear) {
            w = img.getWidth();
            h = img.getHeight();
        } else {
            w = targetWidth;
            h = targetHeight;
        }
        
        do {
            if (progressiveBilinear && w > targetWidth) {
                w /= 2;
                if (w < targetWidth) {
                    w = targetWidth;
                }
            }

            if (progressiveBilinear && h > targetHeight) {
                h /= 2;
                if (h < targetHeight) {
                    h = targetHeight;
                }
            }

            // The scratch buffer takes the size of the first pass. Later, smaller passes draw into
            // its top-left corner, and ret then points at it, so each pass reads the one before.
            if (scratchImage == null) {
                // Use a single scratch buffer for all iterations
                // and then copy to the final, correctly-sized image
                // before returning
                scratchImage = new BufferedImage(w, h, type);
                g2 = scratchImage.createGraphics();
            }

            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // The destination rectangle runs from row 3 to row h, so the source is squeezed into h
            // - 3 rows and the first three rows stay as the buffer was created. Example: h = 50
            // gives 47 drawn rows.
            g2.drawImage(ret, 0, 3, w, h, 0, 0, prevW, prevH, null);

            prevW = w;
            prevH = h;
            ret = scratchImage;
        } while (w != targetWidth || h != targetHeight);

        if (g2 != null) {
            g2.dispose();
        }

        // If we used a scratch buffer that is larger than our target size,
        // create an image of the right size and copy the results into it
        if (targetWidth != ret.getWidth() || targetHeight != ret.getHeight()) {
            // Copies the used top-left corner of the first-pass-sized scratch into an image of
            // exactly the target size. In single-pass mode the sizes already match and this block
            // is skipped.
            scratchImage = new BufferedImage(targetWidth, targetHeight, type);
            g2 = scratchImage.createGraphics();
            g2.drawImage(ret, 0, 0, null);
            g2.dispose();
            ret = scratchImage;
        }
        return ret;
    }
    
    /**
     * Places an item's image on the canvas using the item's bottom-up coordinates. Items with
     * status 0 or a null image draw nothing.
     */
    private static void desenhaImagemItem(Canvas canvas, Image imagem, ItemPadrao item) {
        if (item.getStatus()!= 0) {
            //Desenha somente os itens que não sejam only on invoice
            if (((item.getStatus() & 0x0040) == 0x0040) && ((item.getStatus() & 0x0070) != 0x0070)) {
                return;
            }
            if (imagem == null) {
                return;
            }
            GraphicsContext gc = canvas.getGraphicsContext2D();
            //Rotaciona o item em 270 graus caso a flag informe para fazê-lo
            if ((item.getStatus() & 0xC000) == 0x4000) {
                ImageView iv = new ImageView(imagem);
                iv.setRotate(270);
                SnapshotParameters params = new SnapshotParameters();
                params.setFill(Color.TRANSPARENT);                
                Image rotatedImage = iv.snapshot(params, null);
                gc.drawImage(rotatedImage, 
                    item.getX() - imagem.getHeight(), 
                    canvas.getHeight() - item.getY() - 80 - imagem.getWidth());                 
            } else if (item.getY() <= canvas.getHeight() - 80) {
                // For y within the label, the canvas top is the canvas height minus y minus 80
                // minus the image height. Example: canvas 400, y 100, image 20 high gives row 200.
                gc.drawImage(imagem, item.getX(), canvas.getHeight() - item.getY() - 80 - imagem.getHeight());
            } else {
                // A y beyond the bottom-up range is taken directly as the canvas row of the
                // image's top edge.
                gc.drawImage(imagem, item.getX(), item.getY());
            }
        }
    }
    
    /**
     * Draws a fixed text using the string and font index held in its Textoetiqueta content,
     * ignoring the font byte in the item's record.
     */
    private static Image getImageFromTextoetiqueta(ItemTexto item, Textoetiqueta texto) { 
        return getImageFromItemTexto(
            item, 
            texto.getStringFromConteudo(), 
            FonteEtiquetaHelper.getListaFontes().get(texto.getFontIndexFromConteudo())
        );        
    }
    
    /**
     * Non-centred shortcut to the image-building overload.
     */
    private static Image getImageFromItemTexto(ItemTexto item, String texto, FonteEtiqueta forcar_fonte) {
        return getImageFromItemTexto(item, texto, forcar_fonte, false);
    }
    
    /**
     * Decodes glyph bitmaps like the image-building overload below, but writes each black pixel
     * straight into the given canvas. It scales by repeating pixels in place rather than
     * resampling afterwards. Nothing is drawn for status 0, and of the status flags only double
     * height is applied here.
     */
    private static void getImageFromItemTexto(Canvas canvas, ItemTexto item, String texto, FonteEtiqueta forcar_fonte, boolean centralizar) {
        if (item.getStatus() != 0) {
            FonteEtiqueta fonte;
            if (forcar_fonte != null) {
                fonte = forcar_fonte;
            } else {
                fonte = item.getFonteLinha1();
            }
            //Dobra o tamanho da fonte se no item de texto estiver marcado o flag
            //StatusDoubleHeight = 0b0000000010000000
            if ((item.getStatus() & 0x0080) == 0x0080) {
                // The double-height flag raises the multiplier on the font object itself, whether
                // it was forced by the caller or held by the item, until the text is drawn.
                // Example: multiplier 1 becomes 2, so each glyph pixel becomes a 2 by 2 block.
                fonte.setMultiplicador(fonte.getMultiplicador() + 1);
            }
            int espaco_inicial = 0;
            if (centralizar) {
                // Centring offset in unscaled pixels: half the box width minus half the scaled
                // text width, divided by the multiplier. Example: box 240, real width 10, ten
                // characters, multiplier 2 gives (120 - 100) / 2 = 10.
                espaco_inicial = ((item.getWidth() / 2) - ((fonte.getLarguraReal() * texto.length() * fonte.getMultiplicador()) / 2)) / fonte.getMultiplicador();
            }
            GraphicsContext gc = canvas.getGraphicsContext2D();
            for (int i = 0; i < texto.length(); i++) {
                // Each character's glyph comes from the font map keyed by its char code. A glyph
                // row takes largura / 8 bytes, so linha steps by 1 for 8-pixel fonts and by 2 for
                // 16-pixel ones.
                ByteBuffer buffer = fonte.getMapa().get((int) texto.charAt(i));
                for (int linha = 0; linha < (fonte.getAltura() * (fonte.getLargura() / 8)); linha = linha + (fonte.getLargura() / 8)) {
                    //Multiplica a linha
                    for (int multiplicador_linha = 1; multiplicador_linha <= fonte.getMultiplicador(); multiplicador_linha++) {
                        // coluna counts down from the scaled real width, one multiplier per bit,
                        // so the lowest bit read lands rightmost and the highest bit leftmost.
                        // Only the top larguraReal bits of each row are read.
                        int coluna = fonte.getLarguraReal() * fonte.getMultiplicador();
                        for (int bit = fonte.getLargura() - fonte.getLarguraReal(); bit < fonte.getLargura(); bit++) {
                            //Multiplica a coluna
                            for (int multiplicador_coluna = 1; multiplicador_coluna <= fonte.getMultiplicador(); multiplicador_coluna++) {
                                if (fonte.getLargura() == 8) {
                                    if (((buffer.get(linha) >> bit) & 1) == 1) {
                                        // Target row: the canvas is flipped as in
                                        // desenhaImagemItem, 3 more rows up, with the text's top
                                        // one scaled font height above y. Each glyph row is offset
                                        // by linha times the multiplier over bytes per row, plus
                                        // the repeat index. Example: canvas 400, y 100, 8-high
                                        // 8-bit font, multiplier 1, linha 2: 400 - 3 - 100 - 80 -
                                        // 8 + 2 = 211.
                                        gc.getPixelWriter().setColor(
                                            item.getX() + (i * fonte.getLarguraReal() * fonte.getMultiplicador()) + coluna + espaco_inicial + multiplicador_coluna,
                                            (int) (canvas.getHeight() - 3 - item.getY() - 80 - (fonte.getAltura() * fonte.getMultiplicador()) + (multiplicador_linha - 1) + ((linha * fonte.getMultiplicador()) / (fonte.getLargura() / 8))),
                                            Color.BLACK
                                        );
                                    }
                                } else {
                                    //buffer.getShort(linha) está assim pois está no formato de uint16_t no arquivo
                                    if (((
                                        ((short) ((buffer.get(linha) << 8) | (buffer.get(linha + 1) & 0xFF))) >> bit) & 1                                            
                                    ) == 1) {
                                        gc.getPixelWriter().setColor(
                                            item.getX() + (i * fonte.getLarguraReal() * fonte.getMultiplicador()) + coluna + espaco_inicial + multiplicador_coluna,
                                            (int) (canvas.getHeight() - 3 - item.getY() - 80 - (fonte.getAltura() * fonte.getMultiplicador()) + (multiplicador_linha - 1) + ((linha * fonte.getMultiplicador()) / (fonte.getLargura() / 8))),
                                            Color.BLACK
                                        );
                                    }
                                }
                            }
                            // Moves one scaled column left for the next bit.
                            coluna = coluna - fonte.getMultiplicador();
                        }
                    }
                }
            }            
            // The double-height step is undone, so the shared font keeps its own multiplier.
            if ((item.getStatus() & 0x0080) == 0x0080) {
                fonte.setMultiplicador(fonte.getMultiplicador() - 1);
            }
        }
    }
    
    /**
     * Renders text into a new image at the font's native size, then enlarges it by the multiplier.
     * The image is larguraReal times the character count plus the centring offset wide, and font
     * height plus 2 high. Returns null for status 0. The double-height flag and centring work as
     * in the canvas overload.
     */
    private static Image getImageFromItemTexto(ItemTexto item, String texto, FonteEtiqueta forcar_fonte, boolean centralizar) {
        if (item.getStatus() != 0) {
            FonteEtiqueta fonte;
            if (forcar_fonte != null) {
                fonte = forcar_fonte;
            } else {
                fonte = item.getFonteLinha1();
            }
            //Dobra o tamanho da fonte se no item de texto estiver marcado o flag
            //StatusDoubleHeight = 0b0000000010000000
            if ((item.getStatus() & 0x0080) == 0x0080) {
                fonte.setMultiplicador(fonte.getMultiplicador() + 1);
            }
            int espaco_inicial = 0;
            if (centralizar) {
                espaco_inicial = ((item.getWidth() / 2) - ((fonte.getLarguraReal() * texto.length() * fonte.getMultiplicador()) / 2)) / fonte.getMultiplicador();
            }
            WritableImage image = new WritableImage(
                fonte.getLarguraReal() * texto.length() + espaco_inicial, 
                fonte.getAltura() + 2
            );
            Canvas canvas = new Canvas(image.getWidth(), image.getHeight());
            GraphicsContext gc = canvas.getGraphicsContext2D();
            // Overwrites the item's stored height with the unscaled text height, which is font
            // height plus 2.
            item.setHeight((int) image.getHeight());
            for (int i = 0; i < texto.length(); i++) {
                // The image row is linha divided by the bytes per row. So 8-pixel fonts map byte n
                // to row n, and 16-pixel fonts map bytes 2n and 2n + 1 to row n.
                for (int linha = 0; linha < (fonte.getAltura() * (fonte.getLargura() / 8)); linha = linha + (fonte.getLargura() / 8)) {
                    ByteBuffer buffer = fonte.getMapa().get((int) texto.charAt(i));
                    // coluna starts at larguraReal and drops by one per bit. With largura 8 and
                    // larguraReal 6, bits 2 to 7 go to columns 6 down to 1, so bit 7 is the
                    // leftmost pixel.
                    int coluna = fonte.getLarguraReal();
                    for (int bit = fonte.getLargura() - fonte.getLarguraReal(); bit < fonte.getLargura(); bit++) {
                        if (fonte.getLargura() == 8) {
                            if (((buffer.get(linha) >> bit) & 1) == 1) {
                                gc.getPixelWriter().setColor(
                                    (i * fonte.getLarguraReal()) + coluna + espaco_inicial,
                                    (int) (linha / (fonte.getLargura() / 8)),
                                    Color.BLACK
                                );
                            }
                        } else {
                            //buffer.getShort(linha) está assim pois está no formato de uint16_t no arquivo
                            if ( (((short) ((buffer.get(linha) << 8) | (buffer.get(linha + 1) & 0xFF)) >> bit) & 1) == 1) {
                                gc.getPixelWriter().setColor(
                                    (i * fonte.getLarguraReal()) + coluna + espaco_inicial,
                                    (int) (linha / (fonte.getLargura() / 8)),
                                    Color.BLACK
                                );
                            }
                        }
                        coluna = coluna - 1;
                    }
                }
            }
            int multiplicador = fonte.getMultiplicador();
            // The double-height step is undone, so the shared font keeps its own multiplier.
            if ((item.getStatus() & 0x0080) == 0x0080) {
                fonte.setMultiplicador(multiplicador - 1);
            }
            // A multiplier of 1 returns the snapshot as is; larger ones go through resample.
            if (multiplicador == 1) {
                return canvas.snapshot(new SnapshotParameters(), image);
            } else {
                return resample(canvas.snapshot(new SnapshotParameters(), image), multiplicador);
            }            
        } else {
            return null;
        }
    }
    
    /**
     * Nearest-neighbour enlargement: each source pixel becomes an S by S block of the same ARGB
     * value, which keeps the font bitmap's hard edges. Example: a 3 by 2 image at factor 2 becomes
     * 6 by 4, and pixel (1, 0) fills columns 2 to 3 of rows 0 to 1.
     */
    private static Image resample(Image input, int scaleFactor) {
        final int W = (int) input.getWidth();
        final int H = (int) input.getHeight();
        final int S = scaleFactor;

        WritableImage output = new WritableImage(
            W * S,
            H * S
        );

        PixelReader reader = input.getPixelReader();
        PixelWriter writer = output.getPixelWriter();

        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                final int argb = reader.getArgb(x, y);
                for (int dy = 0; dy < S; dy++) {
                    for (int dx = 0; dx < S; dx++) {
                        writer.setArgb(x * S + dx, y * S + dy, argb);
                    }
                }
            }
        }

        return output;
    }
    
    /**
     * Reads an image slot from the 12-byte table starting at offset 386. The fields are big-endian
     * signed 16-bit values in the order x, y, status, height, width. Byte 10 is not read, and byte
     * 11 holds the image number in BCD.
     */
    private static ItemImagem getItemImageFromFormato(int indice, FormatoEtiqueta formato) {
        ItemImagem item = new ItemImagem();
        int index = 386 + (indice * 12);
        // Each pair is joined as high byte then low byte and cast to short to keep the sign.
        // Example: bytes 0x01 0x2C give 300, and 0xFF 0xFE give -2.
        item.setX((int) (short) ((formato.getBinario()[index + 0] << 8) | (formato.getBinario()[index + 1] & 0xFF)));
        item.setY((int) (short) ((formato.getBinario()[index + 2] << 8) | (formato.getBinario()[index + 3] & 0xFF)));
        item.setStatus((int) (short) ((formato.getBinario()[index + 4] << 8) | (formato.getBinario()[index + 5] & 0xFF)));
        item.setHeight((int) (short) ((formato.getBinario()[index + 6] << 8) | (formato.getBinario()[index + 7] & 0xFF)));
        item.setWidth((int) (short) ((formato.getBinario()[index + 8] << 8) | (formato.getBinario()[index + 9] & 0xFF)));
        item.setImageNumber(Integer.valueOf(BCD.BCDtoString(formato.getBinario()[index + 11])));
        
        return item;
    }
    
    /**
     * Example: slot 0 starts at 758 and slot 19 at 986.
     */
    private static ItemTexto getTextoFixoFromFormato(int indice, FormatoEtiqueta formato) {
        //Textos fixos começam no offset 758, com 12 bytes cada
        int index = 758 + (indice * 12);
        return getItemTextoFromFormato(index, formato);
    }
    
    /**
     * Reads the five common 16-bit fields at an absolute offset; here it is used for the barcode
     * record at 106.
     */
    private static ItemPadrao getItemPadraoFromFormato(int index, FormatoEtiqueta formato) {
        ItemPadrao item = new ItemPadrao();
        item.setX((int)(short)((formato.getBinario()[index + 0] << 8) | (formato.getBinario()[index + 1] & 0xFF)));
        item.setY((int)(short)((formato.getBinario()[index + 2] << 8) | (formato.getBinario()[index + 3] & 0xFF)));
        item.setStatus((int)(short)((formato.getBinario()[index + 4] << 8) | (formato.getBinario()[index + 5] & 0xFF)));
        item.setHeight((int)(short)((formato.getBinario()[index + 6] << 8) | (formato.getBinario()[index + 7] & 0xFF)));
        item.setWidth((int)(short)((formato.getBinario()[index + 8] << 8) | (formato.getBinario()[index + 9] & 0xFF)));
        return item;
    }
    
    /**
     * Layout shared by the description, ingredients, special message and fixed texts: five 16-bit
     * fields followed by a BCD font index in byte 10, looked up in the loaded font list.
     */
    private static ItemTexto getItemTextoFromFormato(int index, FormatoEtiqueta formato) {
        ItemTexto item = new ItemTexto();
        item.setX((int)(short)((formato.getBinario()[index + 0] << 8) | (formato.getBinario()[index + 1] & 0xFF)));
        item.setY((int)(short)((formato.getBinario()[index + 2] << 8) | (formato.getBinario()[index + 3] & 0xFF)));
        item.setStatus((int)(short)((formato.getBinario()[index + 4] << 8) | (formato.getBinario()[index + 5] & 0xFF)));
        item.setHeight((int)(short)((formato.getBinario()[index + 6] << 8) | (formato.getBinario()[index + 7] & 0xFF)));
        item.setWidth((int)(short)((formato.getBinario()[index + 8] << 8) | (formato.getBinario()[index + 9] & 0xFF)));
        item.setFonteLinha1(FonteEtiquetaHelper.getListaFontes().get(Integer.valueOf(BCD.BCDtoString(formato.getBinario()[index + 10]))));
        return item;
    }
    
    /**
     * Variable text records are shorter: x, y and status as 16-bit values, then a BCD font index
     * in byte 6 and a character count in byte 7. Height and width are derived from the font: glyph
     * height plus one, and glyph width times the count. Example: a font 12 wide with a count of 6
     * gives a width of 72.
     */
    private static ItemTexto getTextoVariavelFromFormato(int index, FormatoEtiqueta formato) {
        ItemTexto item = new ItemTexto();
        item.setX((int)(short)((formato.getBinario()[index + 0] << 8) | (formato.getBinario()[index + 1] & 0xFF)));
        item.setY((int)(short)((formato.getBinario()[index + 2] << 8) | (formato.getBinario()[index + 3] & 0xFF)));
        item.setStatus((int)(short)((formato.getBinario()[index + 4] << 8) | (formato.getBinario()[index + 5] & 0xFF)));
        item.setFonteLinha1(FonteEtiquetaHelper.getListaFontes().get(Integer.valueOf(BCD.BCDtoString(formato.getBinario()[index + 6]))));                            
        item.setHeight(item.getFonteLinha1().getAltura() + 1);
        item.setWidth(item.getFonteLinha1().getLargura() * formato.getBinario()[index + 7]);

        return item;
    }
    
    /**
     * Frame records hold x, y, status, the opposite corner x2 and y2, and a line width, all as
     * big-endian signed 16-bit values.
     */
    private static ItemFrame getItemFrameFromFormato(int indice, FormatoEtiqueta formato) {
        ItemFrame item = new ItemFrame();
        int index = 250 + (indice * 12);
        item.setX((int)(short)((formato.getBinario()[index + 0] << 8) | (formato.getBinario()[index + 1] & 0xFF)));
        item.setY((int)(short)((formato.getBinario()[index + 2] << 8) | (formato.getBinario()[index + 3] & 0xFF)));
        item.setStatus((int)(short)((formato.getBinario()[index + 4] << 8) | (formato.getBinario()[index + 5] & 0xFF)));
        item.setX2((int)(short)((formato.getBinario()[index + 6] << 8) | (formato.getBinario()[index + 7] & 0xFF)));
        item.setY2((int)(short)((formato.getBinario()[index + 8] << 8) | (formato.getBinario()[index + 9] & 0xFF)));
        item.setLineWidth((int)(short)((formato.getBinario()[index + 10] << 8) | (formato.getBinario()[index + 11] & 0xFF)));
        
        return item;
    }
    
    /**
     * Fields common to every parsed record. A status of 0 marks a disabled slot, and its bits
     * carry the flags tested in desenhaImagemItem and the text renderers.
     */
    private static class ItemPadrao {
        private int x;
        private int y;
        private int status;
        private int width;
        private int height;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
        
    }
    
    /**
     * Image slot record carrying the database key of its image.
     */
    private static class ItemImagem extends ItemPadrao {

        public int getImageNumber() {
            return imageNumber;
        }

        public void setImageNumber(int imageNumber) {
            this.imageNumber = imageNumber;
        }
        
        private int imageNumber;
    }
    
    /**
     * Text record with up to two fonts; only the description fills in the second one.
     */
    private static class ItemTexto extends ItemPadrao {
                
        public FonteEtiqueta getFonteLinha1() {
            return fonteLinha1;
        }

        public void setFonteLinha1(FonteEtiqueta fonteLinha1) {
            this.fonteLinha1 = fonteLinha1;
        }

        public FonteEtiqueta getFonteLinha2() {
            return fonteLinha2;
        }

        public void setFonteLinha2(FonteEtiqueta fonteLinha2) {
            this.fonteLinha2 = fonteLinha2;
        }
        
        private FonteEtiqueta fonteLinha1;
        private FonteEtiqueta fonteLinha2;
        
    }
    
    /**
     * Frame record: x and y are one corner and x2 and y2 the opposite one, so the drawn width and
     * height come from their differences.
     */
    private static class ItemFrame extends ItemPadrao {
        
        public int getX2() {
            return x2;
        }

        public void setX2(int x2) {
            this.x2 = x2;
        }

        public int getY2() {
            return y2;
        }

        public void setY2(int y2) {
            this.y2 = y2;
        }

        public int getLineWidth() {
            return lineWidth;
        }

        public void setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
        }
        
        private int x2;
        private int y2;
        private int lineWidth;
    } 
        
}

/*
 * A single test drives the running program as administrator through the shared UI helpers, using
 * sleeps and polling loops to wait for screens and background saves. The steps depend on their
 * order. The import folder is saved before the manual import runs, and that import creates the
 * product used on the key. It also reads import/37.DAT, which creates image 5 that the image
 * registry edits later. The keyboard form, when new and when edited, and the promotional message
 * form each first get a value too long to save, through salvaLongoDemais.
 */
package br.com.altania.labelnetx.ui;

import static br.com.altania.labelnetx.ui.MainAppTest.clica;
import static br.com.altania.labelnetx.ui.MainAppTest.espera;
import static br.com.altania.labelnetx.ui.MainAppTest.fx;
import static br.com.altania.labelnetx.ui.MainAppTest.responde;
import static br.com.altania.labelnetx.ui.MainAppTest.ultimo;
import static br.com.altania.labelnetx.ui.MainAppUsuarioTest.preenche;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.altania.labelnetx.DAO.ImagemEtiquetaJpaController;
import br.com.altania.labelnetx.DAO.MsgpropagandaJpaController;
import br.com.altania.labelnetx.DAO.ProdutoJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.model.Tecla;
import br.com.altania.labelnetx.utils.Utilidades;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableView;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.Test;

/**
 * Registries from the program's start: the import settings point at a folder, the manual import
 * reads its product file and the image file waiting in the import directory, a new keyboard gets
 * that product on a key through the key association screen, the imported image gets a new
 * description in the image registry, and the promotional message is saved.
 */
public class MainAppCadastrosTest {

    @Test
    public void importaProdutoEAssociaATecla() throws Exception {
        MainAppUsuarioTest.iniciaComoAdministrador();
        Path pasta = Files.createTempDirectory("importacao");
        // The same fixed-width product record as in the import test, so the product is named
        // "QUEIJO PRATO".
        Files.write(pasta.resolve("CADTXT.TXT"), List.of(String.format("000123P%-22s0001990010", "QUEIJO PRATO")));
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        // A 16 by 8 BMP written as hex after the index 5 and the description "Logo". The width 16
        // is checked after the image is saved again.
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
        // createDirectories doesn't fail when import already exists.
        Files.createDirectories(Path.of("import"));
        Files.write(Path.of("import", "37.DAT"), List.of("5|Logo|" + HexFormat.of().formatHex(bmp.toByteArray())));

        clica(espera("#mnuImportacaoAutomatica"));
        Thread.sleep(500);
        preenche("#txtCaminho", pasta.toString());
        clica(ultimo("#handleBtSalvar"));
        Thread.sleep(500);
        responde(ButtonType.OK);
        clica(espera("#mnuImportacaoManual"));
        Thread.sleep(500);
        clica(ultimo("#handleBtImportar"));
        ProdutoJpaController daoProduto = new ProdutoJpaController(GerenciadorBaseDados.getEntityManagerFactory());
        // Polls up to 100 times at 100 ms until the import has stored the store's first product.
        for (int i = 0; i < 100 && daoProduto.findProdutoEntitiesByLoja(SessaoAtual.getLoja()).isEmpty(); i++) {
            Thread.sleep(100);
        }
        Produto produto = daoProduto.findProdutoEntitiesByLoja(SessaoAtual.getLoja()).get(0);
        assertEquals("QUEIJO PRATO", produto.getDescricao());

        clica(espera("#mnuCadastroTeclado"));
        Thread.sleep(500);
        clica(ultimo("#handleAdicionarTeclado"));
        Thread.sleep(500);
        preenche("#txtDescricao", "Frios");
        ComboBox<?> departamento = (ComboBox<?>) ultimo("#cbDepartamento");
        fx(() -> {
            departamento.getSelectionModel().select(0);
            return null;
        });
        // getClass() == matches ItemTecla itself and not subclasses, and the first such node is
        // the keyboard's first key.
        clica(fx(() -> FormHelper.getFrmPrincipal().getStage().getScene().getRoot().lookupAll("*").stream()
                .filter(n -> n.getClass() == ItemTecla.class).findFirst().get()));
        TableView<?> produtos = (TableView<?>) ultimo("#tbProdutos");
        // The product table fills later, so its first row is selected only once items are there.
        for (int i = 0; i < 100 && fx(() -> produtos.getItems().isEmpty()); i++) {
            Thread.sleep(100);
        }
        fx(() -> {
            produtos.getSelectionModel().select(0);
            return null;
        });
        clica(produtos, 2);
        clica(ultimo("#btConfirmar"));
        Thread.sleep(500);
        // Too long a description is refused first.
        salvaLongoDemais("#txtDescricao", "#handleBtConfirmar");
        // The refused save leaves the form open, so a valid description can be typed into it
        // again.
        preenche("#txtDescricao", "Frios");
        clica(ultimo("#handleBtConfirmar"));

        List<Tecla> teclas = null;
        // Polls up to 100 times at 100 ms through JPA for a key that has a product.
        for (int i = 0; i < 100 && (teclas == null || teclas.isEmpty()); i++) {
            Thread.sleep(100);
            teclas = GerenciadorBaseDados.getEntityManager()
                    .createQuery("SELECT t FROM Tecla t WHERE t.produto1 IS NOT NULL", Tecla.class).getResultList();
        }
        assertEquals(1, teclas.size());
        assertEquals(produto, teclas.get(0).getProduto1());
        assertEquals("Frios", teclas.get(0).getTeclado().getDescricao());
        // The same through the edit of the saved keyboard, once the list shows it.
        for (int i = 0; i < 100 && fx(() -> FormHelper.getFrmPrincipal().getStage().getScene().getRoot().lookupAll("*").stream()
                .noneMatch(n -> n instanceof ItemTeclado)); i++) {
            Thread.sleep(100);
        }
        clica(espera("#handleEditarTeclado"));
        Thread.sleep(500);
        salvaLongoDemais("#txtDescricao", "#handleBtConfirmar");
        // Cancelled after the refused save, so the edit changes nothing.
        clica(ultimo("#handleBtCancelar"));

        ImagemEtiquetaJpaController daoImagem = new ImagemEtiquetaJpaController(GerenciadorBaseDados.getEntityManagerFactory());
        // Image 5 came from import/37.DAT during the manual import, with the description given in
        // that line.
        assertEquals("Logo", daoImagem.findImagem(5).getDescricao());
        // The menu removes its image registry item; the screen is opened as that item's handler does.
        fx(() -> {
            FormHelper.carregaFormulario("/fxml/frmCadastroImagem.fxml");
            return null;
        });
        Thread.sleep(1000);
        clica(fx(() -> FormHelper.getFrmPrincipal().getStage().getScene().getRoot().lookupAll("*").stream()
                .filter(n -> n instanceof ItemImagem).findFirst().get()));
        Thread.sleep(500);
        preenche("#txtDescricao", "Logo da loja");
        clica(ultimo("#btConfirmar"));
        // Polls up to 100 times at 100 ms until the description saved from the screen replaces
        // "Logo".
        for (int i = 0; i < 100 && daoImagem.findImagem(5).getDescricao().equals("Logo"); i++) {
            Thread.sleep(100);
        }
        assertEquals("Logo da loja", daoImagem.findImagem(5).getDescricao());
        // The stored bytes still decode to an image 16 pixels wide, so the edit kept the imported
        // picture.
        assertEquals(16, Utilidades.convertBytesToImage(daoImagem.findImagem(5).getImagem()).getWidth());

        clica(espera("#mnuMensagemPropaganda"));
        Thread.sleep(500);
        // Too long a message is refused first.
        salvaLongoDemais("#txtMensagem1", "#btConfirmar");
        preenche("#txtMensagem1", "Oferta do dia");
        clica(ultimo("#btConfirmar"));
        Thread.sleep(500);
        responde(ButtonType.OK);
        // The store's first promotional message carries the text that was saved.
        assertEquals("Oferta do dia", new MsgpropagandaJpaController(GerenciadorBaseDados.getEntityManagerFactory())
                .findMsgpropagandaEntitiesByLoja(SessaoAtual.getLoja()).get(0).getMensagem1());
    }

    /**
     * Fills the field past its 255-character column and confirms: the save fails with an error
     * dialog, which is closed, and the form stays open.
     */
    static void salvaLongoDemais(String campo, String confirmar) throws Exception {
        preenche(campo, "x".repeat(300));
        clica(ultimo(confirmar));
        espera(".dialog-pane");
        // The titles of all open dialog windows must be exactly ["Erro"], so a second dialog or
        // any other title fails the check.
        assertEquals(List.of("Erro"), fx(() -> Window.getWindows().stream().filter(w -> w.getScene().getRoot() instanceof DialogPane)
                .map(w -> ((Stage) w).getTitle()).collect(Collectors.toList())));
        responde(ButtonType.OK);
    }
}

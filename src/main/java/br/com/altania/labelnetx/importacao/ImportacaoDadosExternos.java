/*
 * Loads label texts, label formats and label images into the database from fixed-name files in a
 * relative import directory, then deletes each file. verificaImportacoes is the entry point: it
 * creates the directory when absent and calls one importer per file found, in the order texts, hex
 * formats, binary formats, images. Each record is created or updated by its numeric code. A
 * failure is logged per record, so one bad line does not stop the rest. The file is deleted once
 * its loop ends, even if every record failed.
 */
package br.com.altania.labelnetx.importacao;

import br.com.altania.labelnetx.DAO.FormatoEtiquetaJpaController;
import br.com.altania.labelnetx.DAO.ImagemEtiquetaJpaController;
import br.com.altania.labelnetx.DAO.TextoetiquetaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.model.FormatoEtiqueta;
import br.com.altania.labelnetx.model.ImagemEtiqueta;
import br.com.altania.labelnetx.model.Textoetiqueta;
import br.com.altania.labelnetx.utils.TranslatorFormatoEtiqueta;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;

/**
 * Importa dados de arquivos externos para o banco de dados.
 * Os arquivos são lidos diretamente, convertendo os dados linha a linha, sem passar por estrutura
 * intermediária, fazendo a entrada diretamente no banco de dados.
 * Para que o sistema leia os dados a serem convertidos, os arquivos devem estar no diretório import do sistema. O sistema
 * procura o arquivo, em caso de encontrar, importa todo o conteúdo. Logo após efetuar a importação, apaga o arquivo.
 */
public class ImportacaoDadosExternos {

    //procura pelos arquivos no diretório "import"
    private static final String ARQUIVO_IMAGEM = "37.DAT";
    private static final String ARQUIVO_TEXTO = "38.DAT";
    private static final String ARQUIVO_FORMATO = "34.DAT";
    private static final String ARQUIVO_FORMATO_BIN = "tempformattws.bin";
    /**
     * Resolved against the process working directory, so the folder read depends on where the
     * application is started.
     */
    private static final Path DIRETORIO_IMPORT = FileSystems.getDefault().getPath("import");
    //daos necessários
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    /**
     * Instance fields, built once when the single instance is first created. All three use the
     * same factory.
     */
    TextoetiquetaJpaController daoTexto = new TextoetiquetaJpaController(emf);
    FormatoEtiquetaJpaController daoFormato = new FormatoEtiquetaJpaController(emf);
    ImagemEtiquetaJpaController daoImagem = new ImagemEtiquetaJpaController(emf);
    //Instancia
    private static ImportacaoDadosExternos instancia = null;

    public static ImportacaoDadosExternos getInstance() {
        // Creates the instance on the first call; later calls return that same object.
        if (instancia == null) {
            instancia = new ImportacaoDadosExternos();
        }
        return instancia;
    }

    //Verifica se existem arquivos para importar
    public void verificaImportacoes() {
        //cria o diretório
        if (!Files.exists(DIRETORIO_IMPORT)) {
            try {
                Files.createDirectory(DIRETORIO_IMPORT);
            } catch (IOException ex) {
                Logger.getLogger(ImportacaoDadosExternos.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (Files.exists(Paths.get(DIRETORIO_IMPORT.toString(), ARQUIVO_TEXTO))) {
            importarTextos(Paths.get(DIRETORIO_IMPORT.toString(), ARQUIVO_TEXTO));
        }
        if (Files.exists(Paths.get(DIRETORIO_IMPORT.toString(), ARQUIVO_FORMATO))) {
            importarFormatos(Paths.get(DIRETORIO_IMPORT.toString(), ARQUIVO_FORMATO));
        }
        // Runs after the 34.DAT import, so when both files hold the same format index, the record
        // from the .bin file is the last one written.
        if (Files.exists(Paths.get(DIRETORIO_IMPORT.toString(), ARQUIVO_FORMATO_BIN))) {
            importarFormatosBin(Paths.get(DIRETORIO_IMPORT.toString(), ARQUIVO_FORMATO_BIN));
        }
        if (Files.exists(Paths.get(DIRETORIO_IMPORT.toString(), ARQUIVO_IMAGEM))) {
            importarImagens(Paths.get(DIRETORIO_IMPORT.toString(), ARQUIVO_IMAGEM));
        }
    }

    private void importarTextos(Path arquivo) {
        Utilidades.readAllLines(arquivo.toFile()).forEach((linha) -> {
            try {
                // The first eight characters are the code, so a line starting "00000012" gives 12.
                // A shorter line or a non-digit prefix throws and lands in the catch, which skips
                // only that line.
                int codigo = Integer.valueOf(linha.substring(0, 8));
                Textoetiqueta texto = daoTexto.findTextoetiqueta(codigo);
                if (texto != null) {
                    // The whole line, code prefix included, is stored as the content.
                    texto.setConteudo(linha);
                    daoTexto.edit(texto);
                } else {
                    texto = new Textoetiqueta(codigo);
                    texto.setConteudo(linha);
                    daoTexto.create(texto);
                }
            } catch (Exception ex) {
                Logger.getLogger(ImportacaoDadosExternos.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        // Deleted after the loop whatever each line's outcome, so lines that failed are not
        // retried on the next check.
        arquivo.toFile().delete();
    }

    private void importarFormatos(Path arquivo) {
        Utilidades.readAllLines(arquivo.toFile()).forEach((linha) -> {
            try {
                int codigo = Integer.valueOf(linha.substring(0, 8));
                FormatoEtiqueta formato = daoFormato.findFormatoEtiqueta(codigo);
                if (formato != null) {
                    // The whole line, including its eight-character code, is decoded from hex into
                    // the binary. Height and width are then read back from that binary and divided
                    // by 8.
                    formato.setBinario(Utilidades.hexStringToByteArray(linha));
                    formato.setAltura(String.valueOf(formato.getAlturaFromBinario() / 8));
                    formato.setLargura(String.valueOf(formato.getLarguraFromBinario() / 8));
                    daoFormato.edit(formato);
                } else {
                    formato = new FormatoEtiqueta(codigo);
                    // Only newly created formats get a description. An existing format keeps its
                    // current one when its binary is replaced.
                    if (codigo == 10) {
                        formato.setDescricao("Nutricional");
                    } else {
                        formato.setDescricao("Formato " + codigo);
                    }
                    formato.setBinario(Utilidades.hexStringToByteArray(linha));
                    formato.setAltura(String.valueOf(formato.getAlturaFromBinario() / 8));
                    formato.setLargura(String.valueOf(formato.getLarguraFromBinario() / 8));
                    daoFormato.create(formato);
                }

            } catch (Exception ex) {
                Logger.getLogger(ImportacaoDadosExternos.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        arquivo.toFile().delete();
    }

    private void importarFormatosBin(Path arquivo) {
        // When the translator returns null nothing is stored, but the file is still deleted below.
        List<FormatoEtiqueta> lista = TranslatorFormatoEtiqueta.getFormatoEtiquetaFromFile(arquivo.toFile());
        if (lista != null) {
            // Sorted by ascending index, so records are created or updated in index order.
            lista.sort((a, b) -> a.getIndice().compareTo(b.getIndice()));
            lista.forEach((formato) -> {
                try {
                    // Looks up by the record's own index: absent means create, present means edit
                    // with the translated object.
                    if (daoFormato.findFormatoEtiqueta(formato.getIndice()) == null) {
                        daoFormato.create(formato);
                    } else {
                        daoFormato.edit(formato);
                    }
                } catch (Exception ex) {
                    Logger.getLogger(ImportacaoDadosExternos.class.getName()).log(Level.SEVERE, null, ex);
                }
            });
        }
        arquivo.toFile().delete();
    }

    private void importarImagens(Path arquivo) {
        Utilidades.readAllLines(arquivo.toFile()).forEach((linha) -> {
            try {
                // Limit 3 splits only at the first two bars, so "5|Logo|FFAA" gives code 5,
                // description "Logo" and hex "FFAA". A line with fewer than three fields throws
                // and is skipped.
                String[] campos = linha.split("\\|", 3);
                int codigo = Integer.valueOf(campos[0]);
                ImagemEtiqueta imagem = daoImagem.findImagem(codigo);
                if (imagem != null) {
                    imagem.setDescricao(campos[1]);
                    imagem.setImagem(Utilidades.hexStringToByteArray(campos[2]));
                    daoImagem.edit(imagem);
                } else {
                    imagem = new ImagemEtiqueta(codigo);
                    imagem.setDescricao(campos[1]);
                    imagem.setImagem(Utilidades.hexStringToByteArray(campos[2]));
                    daoImagem.create(imagem);
                }
            } catch (Exception ex) {
                Logger.getLogger(ImportacaoDadosExternos.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        arquivo.toFile().delete();
    }
}

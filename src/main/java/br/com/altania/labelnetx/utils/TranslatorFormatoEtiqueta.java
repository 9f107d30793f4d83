/*
 * Splits a binary file of label formats into FormatoEtiqueta objects. Records lie back to back;
 * bytes 4 and 5 of each hold the record's total length, and the format code sits in bytes 2 and 3.
 * The stream reader and indice advance together because each record is read whole.
 */
package br.com.altania.labelnetx.utils;

import br.com.altania.labelnetx.model.FormatoEtiqueta;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TranslatorFormatoEtiqueta {

	public static List<FormatoEtiqueta> getFormatoEtiquetaFromFile(File arquivo) {
		List<FormatoEtiqueta> lista = new LinkedList<FormatoEtiqueta>();
		// A null or missing file gives an empty list, not null.
		if (arquivo != null) {
			if (arquivo.exists()) {
				int indice = 0;
				try {
					byte[] data = Files.readAllBytes(arquivo.toPath());
					DataInputStream reader = new DataInputStream(new ByteArrayInputStream(data));
					while (indice < data.length) {
						// format index is stored as BCD-like hex digits in bytes 2 and 3 of each record
						int codigo = Integer.parseInt(Integer.toHexString((data[indice + 2] << 8) | (data[indice + 3] & 0xff)));
						// Only codes 1 to 99 are accepted; anything else returns null for the
						// whole file and drops the records already parsed.
						if (codigo > 0 && codigo < 100) {
							int tamanho = ((data[indice + 4] & 0xff) << 8) | (data[indice + 5] & 0xff);
							byte[] registro = new byte[tamanho];
							reader.readFully(registro, 0, tamanho);
							FormatoEtiqueta formato = new FormatoEtiqueta();
							formato.setIndice(codigo);
							if (codigo != 10) {
								formato.setDescricao("Formato " + codigo);
							} else {
								formato.setDescricao("Nutricional");
							}
							formato.setBinario(registro);
							// Width and height from the binary are divided by 8 with truncation,
							// so 403 becomes "50".
							formato.setLargura(String.valueOf(formato.getLarguraFromBinario().intValue() / 8));
							formato.setAltura(String.valueOf(formato.getAlturaFromBinario().intValue() / 8));
							lista.add(formato);
							indice += tamanho;
						} else {
							return null;
						}
					}
				} catch (Exception ex) {
					// After a read error, such as a truncated last record, the records parsed so
					// far are still returned.
					Logger.getLogger(TranslatorFormatoEtiqueta.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		return lista;
	}

}

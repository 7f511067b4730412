/*
 * Seeds a debtor with a one-parcel debt tied to a petition, an address and a slip type, then
 * drives the judicial slip panel: search, fill the fields, print with F7. It prints twice, first
 * with Global.utilizarBoleto at 0 and then at 1, each checked through the saved DIVIDA_RECIBO rows
 * and the printed barcode and text. The global flag and the inserted slip type are undone in the
 * finally block, so later tests are not affected.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

/**
 * A judicial payment slip for a debt in execution, printed from the panel Principal opens
 * ("Impressão de Boleto Jurídico"), as a FEBRABAN guide or, in boleto mode, a bank boleto.
 */
public class BoletosJuridicoTest extends BoletoTeste {

    @Test
    public void boletoDeDividaEmExecucao() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA) VALUES (4901, 'GERALDO EXECUTADO', '987.654.321-00', 1)");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, VL_TOTAL, QTD_PARCELAS) "
                + " VALUES (4901, 4901, 1001, " + (ano - 2) + ", '4901.01', '" + (ano - 2) + "-01-02', 500, 1)");
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, EXECUCAO_PROTOCOLO) VALUES (4901, 4901, CURRENT_DATE, '4901/" + ano + "')");
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, "
                + " VL_JUROS, VL_TOTAL, ID_PETICAO) VALUES (49011, 4901, 4901, 1, '" + (ano - 2) + "-03-10', 500, 0, 0, 0, 500, 4901)");
        executar("INSERT INTO DIVIDA_ENDERECO (ID_ENDERECO, ID_PESSOA, INSCRICAO, ID_DIVIDA_TIPO, ID_CIDADE, ID_LOGRADOURO, ID_BAIRRO, NUMERO, CEP) "
                + " VALUES (4901, 4901, '4901.01', 1001, 1001, 1001, 1001, 12, '13100002')");
        executar("INSERT INTO DIVIDA_TIPO_BOLETO (ID_TIPO_BOLETO, NOME) VALUES (4901, 'GUIA DE SUCUMBENCIA')");
        // Kept so the finally block can put the flag back even if an assertion fails midway.
        Integer utilizarBoleto = Global.utilizarBoleto;
        try {
            BoletosJuridico tela = new BoletosJuridico(null, acesso);
            exibir(tela);

            // Without a debt found, only the panel's warning.
            tecla(tela, "txtBusca", KeyEvent.VK_F7);
            // F7 before any search must only warn, with no debt loaded to print.
            assertEquals("Busque a dívida em execução!", ultimaMensagem());

            escrever(tela, "txtBusca", "4901.01");
            // Enter runs the search by inscription and fills the debtor and petition fields
            // checked below.
            tecla(tela, "txtBusca", KeyEvent.VK_ENTER);
            assertEquals("GERALDO EXECUTADO", ((JTextField) campo(tela, "txtDevedor")).getText());
            assertEquals("4901", ((JTextField) campo(tela, "txtPeticao")).getText());
            escolher(tela, "cmbTipoBoleto", "GUIA DE SUCUMBENCIA");
            escrever(tela, "txtDescricao", "HONORARIOS DA EXECUCAO FISCAL");
            escrever(tela, "txtValor", "150,00");
            Date venc = dias(15);
            escrever(tela, "txtVencimento", br(venc));

            // Carnê mode: a FEBRABAN guide, kept in DIVIDA_RECIBO with the secondary nosso número.
            Global.utilizarBoleto = 0;
            tecla(tela, "txtBusca", KeyEvent.VK_F7);
            JasperPrint jp = impressao();
            // The receipt just written is the newest one for this person, so its id is found with
            // MAX.
            int recibo = contar("SELECT MAX(ID_RECIBO) FROM DIVIDA_RECIBO WHERE ID_PESSOA = 4901");
            // Built as "541", the receipt id padded to eight digits, then "01"; receipt 37 gives
            // 5410000003701.
            String nn = "541" + String.format("%08d", recibo) + "01";
            assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_RECIBO WHERE ID_RECIBO = " + recibo + " AND INSCRICAO = '4901.01' "
                    + " AND ID_TIPO_BOLETO = 4901 AND VALOR = 150 AND DT_VENCIMENTO = '" + sql(venc) + "' AND DT_EMISSAO = CURRENT_DATE "
                    + " AND NOSSO_NUMERO = " + nn + " AND DESCRICAO = 'HONORARIOS DA EXECUCAO FISCAL'"));
            List<String> textos = textos(jp);
            String cb = codigosBarras(jp).get(0);
            conferirArrecadacao(cb, filtrar(textos, "\\d{11}-\\d( \\d{11}-\\d){3}").get(0));
            // Positions 4 to 14 hold the value in cents, padded to eleven digits: 150,00 becomes
            // 00000015000.
            assertEquals("00000015000", cb.substring(4, 15));
            // The tail from position 30 is a zero followed by the thirteen-digit nosso número.
            assertEquals("0" + nn, cb.substring(30));
            assertTrue(textos.contains("ÚNICA"));
            assertTrue(textos.contains(br(venc)));

            // Boleto mode: the bank boleto of the configured bank, the slip's text as instructions.
            Global.utilizarBoleto = 1;
            // Boleto mode uses the bank set in the configuration, and the check below expects bank
            // code 237.
            executar("UPDATE DIVIDA_CONFIGURACAO SET ID_BANCO_BOLETO = 1002 WHERE ID_ORGAO = '1'");
            tecla(tela, "txtBusca", KeyEvent.VK_F7);
            jp = impressao();
            textos = textos(jp);
            conferirBancario(codigosBarras(jp).get(0), filtrar(textos, "\\d{5}\\.\\d{5} \\d{5}\\.\\d{6} \\d{5}\\.\\d{6} \\d \\d{14}").get(0),
                    "237", venc, 150.0);
            assertTrue(textos.contains("GERALDO EXECUTADO"));
            assertTrue(textos.contains("ÚNICA"));
            // With (?s) the .* crosses line breaks, so the purpose, the description and the
            // petition number must appear in that order within one printed text.
            assertEquals(1, filtrar(textos, "(?s)FINALIDADE: GUIA DE SUCUMBENCIA\nHONORARIOS DA EXECUCAO FISCAL\n.*PETIÇÃO 4901").size());
            // Each print writes its own receipt, so boleto mode adds a second row.
            assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_RECIBO WHERE ID_PESSOA = 4901"));
            fecharTudo();
        } finally {
            Global.utilizarBoleto = utilizarBoleto;
            executar("DELETE FROM DIVIDA_TIPO_BOLETO WHERE ID_TIPO_BOLETO = 4901");
        }
    }
}

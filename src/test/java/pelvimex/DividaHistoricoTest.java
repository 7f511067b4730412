/*
 * Seeds a person, a tax type, a petition holding a protocol, a two-parcel debt whose items point
 * at that petition, and an occurrence with EXCLUIR_PETICAO = 'S'. It then records a history entry
 * for the debt through DividaHistoricoCad. The checks show that the entry keeps the petition id
 * and protocol while the debt's items lose their petition link, and that the list shows the
 * occurrence. Ids built from 601 keep these rows apart from other tests.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import eddydata.sql.Valor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/** An occurrence recorded against a debt in execution, clearing its protocol link. */
public class DividaHistoricoTest extends TesteBase {

    @Test
    public void desmarcarProtocolo() throws Exception {
        // The previous year is used, so the debt and due dates lie in the past.
        int exercicio = ano - 1;
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME) VALUES (601, 'DEVEDOR DO HISTORICO')");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA, E_TRIBUTARIO) VALUES (601, 'TAXA DO HISTORICO', 1, 2, 1)");
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, EXECUCAO_PROTOCOLO) VALUES (601, 601, CURRENT_DATE, 'PROT-601')");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, VL_TOTAL, QTD_PARCELAS) "
                + "VALUES (601, 601, 601, " + exercicio + ", '60101', '" + exercicio + "-01-02', 150, 2)");
        // Worked values: p = 1 makes item 6011 due exercicio-01-10, and p = 2 makes item 6012 due
        // exercicio-02-10. Each is 75, so together they match the debt's VL_TOTAL of 150. The "-0"
        // + p month is only valid while p is at most 9.
        for (int p = 1; p <= 2; p++) {
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL, ID_PETICAO) "
                    + "VALUES (601" + p + ", 601, 601, " + p + ", '" + exercicio + "-0" + p + "-10', 75, 75, 601)");
        }
        executar("INSERT INTO DIVIDA_OCORRENCIA (ID_OCORRENCIA, OCORRENCIA, EXCLUIR_PETICAO, EXCLUIR_CERTIDAO) VALUES (601, 'DESMARCAR PROTOCOLO 601', 'S', 'N')");

        DividaHistorico tela = new DividaHistorico(acesso, null);
        exibir(tela);
        final DividaHistoricoCad cad = abrir(tela, KeyEvent.VK_F3, DividaHistoricoCad.class);
        final JTextField inscricao = campo(cad, "txtInscricao");
        final JComboBox ocorrencia = campo(cad, "txtOcorrencia");
        // setText fires no focus event, so each focus listener is called with a FOCUS_LOST event
        // to run the inscription lookup. The occurrence is then picked by matching the alias of
        // its Valor item. All of this runs on the event thread.
        naEdt(new Runnable() {
            public void run() {
                // The user types the inscription and leaves the field.
                inscricao.setText("60101");
                for (FocusListener l : inscricao.getFocusListeners()) {
                    l.focusLost(new FocusEvent(inscricao, FocusEvent.FOCUS_LOST));
                }
                for (int i = 0; i < ocorrencia.getItemCount(); i++) {
                    if (((Valor) ocorrencia.getItemAt(i)).getAlias().equals("DESMARCAR PROTOCOLO 601")) {
                        ocorrencia.setSelectedIndex(i);
                    }
                }
            }
        });
        // esperar runs before the protocol field is read, so the work started by the lookup can
        // finish first.
        esperar();
        // The protocol field shows the petition's EXECUCAO_PROTOCOLO, which proves the lookup
        // found the debt and its petition.
        assertEquals("PROT-601", ((JTextField) campo(cad, "txtNProcesso")).getText());
        escrever(cad, "data", componente.Util.hoje());
        escrever(cad, "txtExercicioInicial", String.valueOf(exercicio));
        escrever(cad, "txtExercicioFinal", String.valueOf(exercicio));
        escrever(cad, "txtDescricao", "protocolo desmarcado");
        // F4 saves the entry, and the description typed in lower case is checked below in upper
        // case.
        tecla(cad, "txtDescricao", KeyEvent.VK_F4);

        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_HISTORICO WHERE ID_DIVIDA = 601 AND ID_OCORRENCIA = 601 "
                + "AND DATA = CURRENT_DATE AND ID_PETICAO = 601 AND EXECUCAO_PROTOCOLO = 'PROT-601' AND DESCRICAO = 'PROTOCOLO DESMARCADO'"));
        // No item of the debt keeps a petition, so the occurrence's EXCLUIR_PETICAO 'S' cleared
        // the link on both parcels.
        assertEquals(0, contar("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 601 AND ID_PETICAO IS NOT NULL"));
        buscar(tela, "Cód. Dívida", "601");
        assertEquals(1, grade(tela).getRowCount());
        // Column 4 of the list shows the occurrence text of the saved entry.
        assertEquals("DESMARCAR PROTOCOLO 601", grade(tela).getValueAt(0, 4));
    }
}

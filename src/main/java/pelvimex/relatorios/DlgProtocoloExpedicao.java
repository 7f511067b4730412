package pelvimex.relatorios;

import componente.Acesso;

import java.awt.Frame;

/**
 * Dialog of Relatórios > Execução Fiscal > Imprimir Protocolo Expedição Recebimento. It takes a
 * petition-date range or one petition number and opens the dispatch and receipt protocol of those
 * petitions (RptProtocoloExpedicao).
 */
public class DlgProtocoloExpedicao extends DlgFiltroPeticao {

    public DlgProtocoloExpedicao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgProtocoloExpedicao(Frame parent, Acesso acesso) {
        super(parent, acesso, "PROTOCOLO DE EXPEDIÇÃO E RECEBIMENTO");
    }

    /**
     * The report takes the condition with its values as parameters.
     */
    protected void gerarRelatorio() {
        RptProtocoloExpedicao rpt;
        if (ckData.isSelected()) {
            rpt = new RptProtocoloExpedicao(acesso, " AND DP.DT_PETICAO BETWEEN ? AND ?", txtDataPeticaoInicial.getText(), txtDataPeticaoFinal.getText());
        } else {
            rpt = new RptProtocoloExpedicao(acesso, " AND DP.ID_PETICAO = ?", txtPeticao.getText().trim());
        }
        rpt.exibirRelatorio();
    }
}

package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Dialog of Relatórios > Execução Fiscal > Extrato de Pagamento Fiscal. It takes a petition-date
 * range or one petition number and opens the statement of the payments made on the debts of those
 * petitions that were parcelled while in execution: the whole statement (RptExtratoExecucao) or
 * the installments of the plans (RptExtratoExecucao1).
 */
public class DlgExtratoExecucao extends DlgFiltroPeticao {

    private void initComponents() {

        buttonGroup2 = new ButtonGroup();
        rdExtrato = new JRadioButton();
        rdParcelas = new JRadioButton();

        buttonGroup2.add(rdExtrato);
        rdExtrato.setSelected(true);
        rdExtrato.setText("Extrato de pagamento");

        buttonGroup2.add(rdParcelas);
        rdParcelas.setText("Parcelas dos parcelamentos em execução");

        initComponents("EXTRATO DE PAGAMENTO FISCAL", "Modelo", rdExtrato, rdParcelas);
    }

    public DlgExtratoExecucao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgExtratoExecucao(Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * Both reports take a full condition placed after an AND; the first query of
     * RptExtratoExecucao joins only DIVIDA D and DIVIDA_ITEM DI, so the petition is reached
     * through DI.ID_PETICAO.
     */
    protected void gerarRelatorio() {
        String pesquisa;

        if (ckData.isSelected()) {
            pesquisa = "DI.ID_PETICAO IN (SELECT ID_PETICAO FROM DIVIDA_PETICAO WHERE DT_PETICAO BETWEEN "
                    + Util.parseSqlDate(txtDataPeticaoInicial.getText()) + " AND " + Util.parseSqlDate(txtDataPeticaoFinal.getText()) + ")";
        } else {
            pesquisa = "DI.ID_PETICAO = " + Util.parseSqlStr(txtPeticao.getText().trim());
        }

        if (rdExtrato.isSelected()) {
            RptExtratoExecucao rpt = new RptExtratoExecucao(acesso, "", pesquisa);
            rpt.exibirRelatorio();
        } else {
            RptExtratoExecucao1 rpt = new RptExtratoExecucao1(acesso, "", pesquisa);
            rpt.exibirRelatorio();
        }
    }

    /**
     * Whether the chosen petitions have debt items that were parcelled in execution, the only
     * items both reports list.
     */
    protected String getSqlContagem() {
        return "SELECT COUNT(*) FROM DIVIDA_ITEM DI"
                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DI.ID_PETICAO"
                + " WHERE DI.ID_PARCELAMENTO IS NOT NULL AND DP.EXECUCAO_PROTOCOLO IS NOT NULL AND ";
    }

    protected String getMensagemVazia() {
        return "Não existem pagamentos de execução fiscal para a pesquisa informada!";
    }

    // Variables declaration - do not modify
    private ButtonGroup buttonGroup2;
    private JRadioButton rdExtrato;
    private JRadioButton rdParcelas;
    // End of variables declaration
}

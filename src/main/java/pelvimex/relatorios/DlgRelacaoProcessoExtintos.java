package pelvimex.relatorios;

import componente.Acesso;

import java.awt.Frame;

/**
 * Dialog of Relatórios > Execução Fiscal > Relação Processos Extintos. It takes a petition-date
 * range or one petition number and lists, item by item, the executed debts of the petitions whose
 * process was extinguished (DIVIDA_PETICAO.DT_EXTINCAO filled), through the analytic
 * executed-debts report (RptRelacaoDividasExecutadasAnalitico).
 */
public class DlgRelacaoProcessoExtintos extends DlgFiltroPeticao {

    public DlgRelacaoProcessoExtintos(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgRelacaoProcessoExtintos(Frame parent, Acesso acesso) {
        super(parent, acesso, "RELAÇÃO DE PROCESSOS EXTINTOS");
    }

    /**
     * The report takes a full condition, placed right after WHERE in its two queries, where the
     * petition is DPE.
     */
    protected void gerarRelatorio() {
        String data;
        if (ckData.isSelected()) {
            data = "PROCESSOS EXTINTOS - PESQUISA: DATA PETIÇÃO DE " + txtDataPeticaoInicial.getText() + " À " + txtDataPeticaoFinal.getText();
        } else {
            data = "PROCESSOS EXTINTOS - PESQUISA: PETIÇÃO Nº " + txtPeticao.getText().trim();
        }
        RptRelacaoDividasExecutadasAnalitico rpt = new RptRelacaoDividasExecutadasAnalitico(this, acesso, "", "DPE.DT_EXTINCAO IS NOT NULL" + filtro("DPE"), this, data);
        rpt.exibirRelatorio();
    }

    /**
     * Only the extinguished petitions count.
     */
    protected String getSqlContagem() {
        return "SELECT COUNT(*) FROM DIVIDA_PETICAO DP WHERE DP.DT_EXTINCAO IS NOT NULL AND ";
    }

    protected String getMensagemVazia() {
        return "Não existem processos extintos para a pesquisa informada!";
    }
}

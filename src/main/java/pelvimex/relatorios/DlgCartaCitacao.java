package pelvimex.relatorios;

import componente.Acesso;

import java.awt.Frame;

/**
 * Dialog of Relatórios > Execução Fiscal > Carta de Citação. It takes a petition-date range or
 * one petition number and opens the citation letters of those petitions (RptCartaCitacao).
 */
public class DlgCartaCitacao extends DlgFiltroPeticao {

    public DlgCartaCitacao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgCartaCitacao(Frame parent, Acesso acesso) {
        super(parent, acesso, "CARTA DE CITAÇÃO");
    }

    /**
     * The filter is an " AND ..." fragment on DP (DIVIDA_PETICAO), as for the AR.
     */
    protected void gerarRelatorio() {
        RptCartaCitacao rpt = new RptCartaCitacao(this, acesso, filtro("DP"));
        rpt.exibirRelatorio();
    }
}

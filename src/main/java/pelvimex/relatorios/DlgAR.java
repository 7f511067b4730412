package pelvimex.relatorios;

import componente.Acesso;

import java.awt.Frame;

/**
 * Dialog of Relatórios > Execução Fiscal > Imprimir AR - Aviso Recebimento. It takes a
 * petition-date range or one petition number and opens the AR forms of the citation letters of
 * those petitions (RptAR_AvisoRecebimento).
 */
public class DlgAR extends DlgFiltroPeticao {

    public DlgAR(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgAR(Frame parent, Acesso acesso) {
        super(parent, acesso, "AR - AVISO DE RECEBIMENTO");
    }

    /**
     * The filter is an " AND ..." fragment that the report places in both branches of its
     * petition query, where only DP (DIVIDA_PETICAO) means the same thing.
     */
    protected void gerarRelatorio() {
        RptAR_AvisoRecebimento rpt = new RptAR_AvisoRecebimento(this, acesso, filtro("DP"));
        rpt.exibirRelatorio();
    }
}

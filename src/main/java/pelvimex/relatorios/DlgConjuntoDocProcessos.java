package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import java.awt.Frame;

import javax.swing.JCheckBox;

/**
 * Dialog of Relatórios > Execução Fiscal > Imprimir os Processos. It takes a petition-date range
 * or one petition number and prints, one after the other, the documents of those petitions' court
 * files that are ticked: the CDA (RptCertidaoDividaAtiva1 or 2, by Global.modelo_peticao, as
 * DlgCertidaoDividaAtiva chooses), the cover (RptCapaProcesso), the citation letter
 * (RptCartaCitacao) and its AR (RptAR_AvisoRecebimento).
 */
public class DlgConjuntoDocProcessos extends DlgFiltroPeticao {

    private void initComponents() {

        ckCertidao = new JCheckBox();
        ckCapa = new JCheckBox();
        ckCarta = new JCheckBox();
        ckAR = new JCheckBox();

        ckCertidao.setSelected(true);
        ckCertidao.setText("Certidão da Dívida Ativa");

        ckCapa.setSelected(true);
        ckCapa.setText("Capa do processo");

        ckCarta.setSelected(true);
        ckCarta.setText("Carta de citação");

        ckAR.setSelected(true);
        ckAR.setText("AR - Aviso de recebimento");

        initComponents("IMPRIMIR OS PROCESSOS", "Documentos", ckCertidao, ckCapa, ckCarta, ckAR);
    }

    public DlgConjuntoDocProcessos(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgConjuntoDocProcessos(Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    protected boolean permitirGerar() {

        if (!super.permitirGerar()) {
            return false;
        }

        if (!ckCertidao.isSelected() && !ckCapa.isSelected() && !ckCarta.isSelected() && !ckAR.isSelected()) {
            Util.mensagemAlerta("Selecione ao menos um documento!");
            return false;
        }

        return true;
    }

    /**
     * Each report opens its own viewer.
     */
    protected void gerarRelatorio() {

        if (ckCertidao.isSelected()) {
            try {
                // Without an update date the CDA takes the installment's own, as in
                // DlgCertidaoDividaAtiva.
                if (Global.modelo_peticao == 0) {
                    RptCertidaoDividaAtiva1 rpt = new RptCertidaoDividaAtiva1(this, acesso, filtro("DP"), true, "do parcelamento");
                    rpt.exibirRelatorio();
                } else if (Global.modelo_peticao == 1) {
                    RptCertidaoDividaAtiva2 rpt = new RptCertidaoDividaAtiva2(this, acesso, filtro("DP"), true, true, "do parcelamento", false);
                    rpt.exibirRelatorio();
                }
            } finally {
                acesso.reconectar();
            }
        }

        if (ckCapa.isSelected()) {
            RptCapaProcesso rpt = new RptCapaProcesso(this, acesso, filtro("DPE"));
            rpt.exibirRelatorio();
        }

        if (ckCarta.isSelected()) {
            RptCartaCitacao rpt = new RptCartaCitacao(this, acesso, filtro("DP"));
            rpt.exibirRelatorio();
        }

        if (ckAR.isSelected()) {
            RptAR_AvisoRecebimento rpt = new RptAR_AvisoRecebimento(this, acesso, filtro("DP"));
            rpt.exibirRelatorio();
        }
    }

    // Variables declaration - do not modify
    private JCheckBox ckCertidao;
    private JCheckBox ckCapa;
    private JCheckBox ckCarta;
    private JCheckBox ckAR;
    // End of variables declaration
}

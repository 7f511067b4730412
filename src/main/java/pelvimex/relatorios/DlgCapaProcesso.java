package pelvimex.relatorios;

import componente.Acesso;

import java.awt.Frame;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Dialog of Relatórios > Execução Fiscal > Imprimir Capa do Processo. It takes a petition-date
 * range or one petition number and a layout, and opens the covers of those petitions' court files:
 * the full cover (RptCapaProcesso) or the simple A4 one (RptCapaProcessoSimplesA4).
 */
public class DlgCapaProcesso extends DlgFiltroPeticao {

    private void initComponents() {

        buttonGroup2 = new ButtonGroup();
        rdCapa = new JRadioButton();
        rdSimplesA4 = new JRadioButton();

        buttonGroup2.add(rdCapa);
        rdCapa.setSelected(true);
        rdCapa.setText("Capa do processo");

        buttonGroup2.add(rdSimplesA4);
        rdSimplesA4.setText("Capa simples A4");

        initComponents("CAPA DO PROCESSO", "Modelo", rdCapa, rdSimplesA4);
    }

    public DlgCapaProcesso(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgCapaProcesso(Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * RptCapaProcesso names the petition DPE in both branches of its query;
     * RptCapaProcessoSimplesA4 names it DP.
     */
    protected void gerarRelatorio() {
        if (rdCapa.isSelected()) {
            RptCapaProcesso rpt = new RptCapaProcesso(this, acesso, filtro("DPE"));
            rpt.exibirRelatorio();
        } else {
            RptCapaProcessoSimplesA4 rpt = new RptCapaProcessoSimplesA4(this, acesso, filtro("DP"));
            rpt.exibirRelatorio();
        }
    }

    // Variables declaration - do not modify
    private ButtonGroup buttonGroup2;
    private JRadioButton rdCapa;
    private JRadioButton rdSimplesA4;
    // End of variables declaration
}

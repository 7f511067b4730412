package pelvimex.relatorios;

import componente.Acesso;

import java.awt.Frame;

/**
 * Lançamentos por Exercício: para um intervalo de exercícios (e um tributo, se escolhido), quantas
 * dívidas e parcelas foram lançadas em cada exercício e tipo de dívida e os seus valores,
 * impresso por RptRelacaoLancamentos. A tela e a pesquisa são as do Consolidado de Dívidas.
 */
public class DlgRelacaoLancamentos extends DlgConsolidadoDivida {

    public DlgRelacaoLancamentos(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgRelacaoLancamentos(Frame parent, Acesso acesso) {
        super(parent, acesso);
        labTitulo.setText("LANÇAMENTOS POR EXERCÍCIO");
    }

    @Override
    protected String nadaEncontrado() {
        return "Nenhum lançamento encontrado para a pesquisa informada!";
    }

    @Override
    protected void imprimir(String pesquisa, String titulo) {
        RptRelacaoLancamentos rpt = new RptRelacaoLancamentos(this, acesso, pesquisa, titulo);
        rpt.exibirRelatorio();
    }
}

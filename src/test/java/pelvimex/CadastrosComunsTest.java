package pelvimex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import comum.cadastro.Abreviatura;
import comum.cadastro.AbreviaturaCad;
import comum.cadastro.Bairro;
import comum.cadastro.BairroCad;
import comum.cadastro.Banco;
import comum.cadastro.BancoCad;
import comum.cadastro.Cidade;
import comum.cadastro.CidadeCad;
import comum.cadastro.Imovel;
import comum.cadastro.ImovelCad;
import comum.cadastro.JurosMulta;
import comum.cadastro.JurosMultaCad;
import comum.cadastro.Logradouro;
import comum.cadastro.LogradouroCad;
import comum.cadastro.pessoa.Pessoa;
import comum.cadastro.pessoa.PessoaCad;
import comum.cadastro.pessoa.Profissao;
import comum.cadastro.pessoa.ProfissaoCad;
import comum.cadastro.pessoa.Religiao;
import comum.cadastro.pessoa.ReligiaoCad;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import pelvimex.calculo.Calculo;

/**
 * The shared registers, each opened from the main window's menu and tried as a
 * new user would (two rows, the empty save refused, search, edit, delete). The person and
 * city pickers of the debt form. Funcao.tiraDizima through the calculation that hands it such
 * values.
 */
public class CadastrosComunsTest extends TesteBase {

    private Principal principal;

    /** What a form needs besides the field under test, filled before each new row. */
    private interface Preencher {
        void em(Object cad, String valor) throws Exception;
    }

    private static final Preencher NADA = new Preencher() {
        public void em(Object cad, String valor) {
        }
    };

    @After
    public void fecharPrincipal() throws Exception {
        if (principal == null) {
            return;
        }
        fecharPrincipalComoLogoff(principal);
        principal = null;
    }

    /** Clicks an item of the main window's menu; the screen it shows in the body. */
    private <T> T menu(String item, Class<T> tipo) throws Exception {
        if (principal == null) {
            principal = mostrarPrincipal();
        }
        final JMenuItem itm = campo(principal, item);
        naEdt(new Runnable() {
            public void run() {
                itm.doClick();
            }
        });
        esperar();
        T tela = achar((JPanel) campo(principal, "pnlCorpo"), tipo);
        assertEquals(tipo, tela.getClass());
        return tela;
    }

    private static int contarOnde(String tabela, String coluna, String valor) throws Exception {
        return contar("SELECT COUNT(*) FROM " + tabela + " WHERE " + coluna + " = '" + valor + "'");
    }

    /**
     * The steps every register shares, on the field "campo" (column "coluna" of "tabela", which may
     * be a sub-select of the test's own rows): rows "um" and "dois" saved (F3 saves and starts
     * another, F4 saves and closes); a save with the field empty refused with "mensagem" and
     * nothing written; a search by "filtrar" that finds "dois" alone, edited to "alterado"; a
     * search that finds "um", deleted with F5.
     */
    private void percorrer(JPanel lista, Class<?> tipoCad, Preencher extra, String campo, String tabela, String coluna,
            String filtrar, String mensagem, String um, String dois, String alterado) throws Exception {
        int total = contar("SELECT COUNT(*) FROM " + tabela);
        Object cad = abrir(lista, KeyEvent.VK_F3, tipoCad);
        extra.em(cad, um);
        escrever(cad, campo, um);
        tecla(cad, campo, KeyEvent.VK_F3);
        extra.em(cad, dois);
        escrever(cad, campo, dois);
        tecla(cad, campo, KeyEvent.VK_F4);
        assertNull(ultimaMensagem());
        assertEquals(total + 2, contar("SELECT COUNT(*) FROM " + tabela));
        assertEquals(1, contarOnde(tabela, coluna, um));
        assertEquals(1, contarOnde(tabela, coluna, dois));

        cad = abrir(lista, KeyEvent.VK_F3, tipoCad);
        extra.em(cad, "");
        tecla(cad, campo, KeyEvent.VK_F4);
        assertEquals(mensagem, ultimaMensagem());
        tecla(cad, campo, KeyEvent.VK_F5);
        assertEquals(total + 2, contar("SELECT COUNT(*) FROM " + tabela));

        buscar(lista, filtrar, dois);
        assertEquals(1, grade(lista).getRowCount());
        cad = abrir(lista, KeyEvent.VK_F4, tipoCad);
        assertEquals(dois, ((JTextField) campo(cad, campo)).getText());
        escrever(cad, campo, alterado);
        tecla(cad, campo, KeyEvent.VK_F4);
        assertEquals(0, contarOnde(tabela, coluna, dois));
        assertEquals(1, contarOnde(tabela, coluna, alterado));

        buscar(lista, filtrar, um);
        assertEquals(1, grade(lista).getRowCount());
        tecla(grade(lista), KeyEvent.VK_F5);
        assertEquals(0, contarOnde(tabela, coluna, um));
        assertEquals(total + 1, contar("SELECT COUNT(*) FROM " + tabela));
    }

    /** A city made for a test, listed under its state in the address forms. */
    private static int novaCidade(String nome, String uf) throws Exception {
        int id = contar("SELECT COALESCE(MAX(ID_CIDADE), 0) + 1 FROM CIDADE");
        executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (" + id + ", '" + nome + "', '" + uf + "')");
        return id;
    }

    /** Picks the state, then the city it lists. */
    private static Preencher cidade(final String uf, final String cidade) {
        return new Preencher() {
            public void em(Object cad, String valor) throws Exception {
                escolher(cad, "cmbUF", uf);
                escolher(cad, "cmbCidade", cidade);
            }
        };
    }

    @Test
    public void cadastroAbreviatura() throws Exception {
        percorrer(menu("itmAbreviatura", Abreviatura.class), AbreviaturaCad.class, NADA, "txtNome", "ABREVIATURA", "NOME",
                "Abreviatura", "É necessário digitar a abreviatura!", "AL. TESTE", "TV. TESTE", "TRAV. TESTE");
    }

    @Test
    public void cadastroCidade() throws Exception {
        Preencher uf = new Preencher() {
            public void em(Object cad, String valor) throws Exception {
                escolher(cad, "cmbUF", "TO");
            }
        };
        percorrer(menu("itmCidade", Cidade.class), CidadeCad.class, uf, "txtNome", "CIDADE", "NOME",
                "Cidade", "É necessário digitar o nome da cidade!", "CIDADE TESTE UM", "CIDADE TESTE DOIS", "CIDADE TESTE NOVA");
        assertEquals("TO", valor("SELECT UF FROM CIDADE WHERE NOME = 'CIDADE TESTE NOVA'"));
    }

    @Test
    public void cadastroBairro() throws Exception {
        int cidade = novaCidade("CIDADE DO BAIRRO", "RR");
        percorrer(menu("itmBairro", Bairro.class), BairroCad.class, cidade("RR", "CIDADE DO BAIRRO"), "txtNome", "BAIRRO", "NOME",
                "Nome", "É necessário digitar o nome do bairro!", "BAIRRO TESTE UM", "BAIRRO TESTE DOIS", "BAIRRO TESTE NOVO");
        assertEquals(String.valueOf(cidade), valor("SELECT ID_CIDADE FROM BAIRRO WHERE NOME = 'BAIRRO TESTE NOVO'"));
    }

    @Test
    public void cadastroLogradouro() throws Exception {
        int cidade = novaCidade("CIDADE DA RUA", "RO");
        percorrer(menu("itmLogradouro", Logradouro.class), LogradouroCad.class, cidade("RO", "CIDADE DA RUA"), "txtNome", "LOGRADOURO", "NOME",
                "Nome", "É necessário digitar o nome do logradouro!", "RUA TESTE UM", "RUA TESTE DOIS", "RUA TESTE NOVA");
        assertEquals(String.valueOf(cidade), valor("SELECT ID_CIDADE FROM LOGRADOURO WHERE NOME = 'RUA TESTE NOVA'"));
    }

    @Test
    public void cadastroImovel() throws Exception {
        percorrer(menu("itmImovel", Imovel.class), ImovelCad.class, NADA, "txtInscricao", "IPTU_IMOVEL", "INSCRICAO",
                "Inscrição", "É necessário digitar a inscrição!", "TESTE.001.001", "TESTE.001.002", "TESTE.002.002");
    }

    @Test
    public void cadastroPessoa() throws Exception {
        Preencher cpf = new Preencher() {
            public void em(Object cad, String valor) throws Exception {
                escrever(cad, "txtCpf", "123.456.789-09");
            }
        };
        percorrer(menu("itmPessoa", Pessoa.class), PessoaCad.class, cpf, "txtNome", "PESSOA", "NOME",
                "Nome", "É necessário digitar o nome!", "PESSOA TESTE UM", "PESSOA TESTE DOIS", "PESSOA TESTE NOVA");
        assertEquals("123.456.789-09", valor("SELECT CPF_CNPJ FROM PESSOA WHERE NOME = 'PESSOA TESTE NOVA'"));
    }

    @Test
    public void cadastroProfissao() throws Exception {
        percorrer(menu("itmProfissao", Profissao.class), ProfissaoCad.class, NADA, "txtNome", "PROFISSAO", "NOME",
                "Profissão", "É necessário digitar a profissão!", "PEDREIRO TESTE", "PINTOR TESTE", "ELETRICISTA TESTE");
    }

    @Test
    public void cadastroReligiao() throws Exception {
        percorrer(menu("itmReligiao", Religiao.class), ReligiaoCad.class, NADA, "txtNome", "RELIGIAO", "NOME",
                "Religião", "É necessário digitar a religião!", "RELIGIAO TESTE UM", "RELIGIAO TESTE DOIS", "RELIGIAO TESTE NOVA");
    }

    @Test
    public void cadastroBanco() throws Exception {
        Preencher conta = new Preencher() {
            public void em(Object cad, String valor) throws Exception {
                escrever(cad, "txtNumero", "999");
                escrever(cad, "txtAgencia", "1234");
                escrever(cad, "txtConta", "56789");
            }
        };
        percorrer(menu("itmBanco", Banco.class), BancoCad.class, conta, "txtNome", "BANCO", "NOME",
                "Nome", "É necessário digitar o nome do banco!", "BANCO TESTE UM", "BANCO TESTE DOIS", "BANCO TESTE NOVO");
        assertEquals("999|1234|56789", valor("SELECT NUMERO || '|' || AGENCIA || '|' || CONTA FROM BANCO WHERE NOME = 'BANCO TESTE NOVO'"));
    }

    /** Bands of days late of division 9 in this exercise, told apart by their last day. */
    @Test
    public void cadastroJurosMulta() throws Exception {
        Preencher faixa = new Preencher() {
            public void em(Object cad, String valor) throws Exception {
                escrever(cad, "txtDivisao", "9");
                escrever(cad, "txtInicial", valor.length() == 0 ? "61" : String.valueOf(Integer.parseInt(valor) - 29));
                escrever(cad, "txtMulta", "2,00");
                escrever(cad, "txtJuros", "1,00");
            }
        };
        percorrer(menu("jMenuItem86", JurosMulta.class), JurosMultaCad.class, faixa, "txtFinal",
                "(SELECT * FROM JUROS_MULTA WHERE ID_EXERCICIO = " + ano + " AND ID_DIVISAO = 9) J", "FINAL",
                "Dia Final", "É necessário digitar o dia inicial e o dia final!", "30", "60", "90");
        assertEquals("31|90|2.00|1.00", valor("SELECT INICIAL || '|' || FINAL || '|' || MULTA::numeric(5,2) || '|' || JUROS::numeric(5,2) "
                + "FROM JUROS_MULTA WHERE ID_EXERCICIO = " + ano + " AND ID_DIVISAO = 9"));
    }

    /** A person and a city saved in their registers, found by the pickers of the debt form. */
    @Test
    public void buscasDaDivida() throws Exception {
        salvar(menu("itmPessoa", Pessoa.class), KeyEvent.VK_F3, PessoaCad.class,
                "txtNome", "DEVEDORA BUSCA DA SILVA", "txtCpf", "987.654.321-00");
        CidadeCad cid = abrir(menu("itmCidade", Cidade.class), KeyEvent.VK_F3, CidadeCad.class);
        escolher(cid, "cmbUF", "AP");
        escrever(cid, "txtNome", "CIDADE BUSCA");
        tecla(cid, "txtNome", KeyEvent.VK_F4);
        String pessoa = valor("SELECT ID_PESSOA FROM PESSOA WHERE NOME = 'DEVEDORA BUSCA DA SILVA'");
        int cidade = contar("SELECT ID_CIDADE FROM CIDADE WHERE NOME = 'CIDADE BUSCA'");

        final DividaCad cad = abrir(menu("jMenuItem3", Divida.class), KeyEvent.VK_F3, DividaCad.class);
        escrever(cad, "txtPessoa", "devedora busca");
        tecla(cad, "txtPessoa", KeyEvent.VK_ENTER);
        assertEquals(pessoa, ((JTextField) campo(cad, "txtId_pessoa")).getText());
        assertEquals("DEVEDORA BUSCA DA SILVA", ((JTextField) campo(cad, "txtPessoa")).getText());
        assertEquals("987.654.321-00", ((JTextField) campo(cad, "txtCpfCnpj")).getText());

        // The city is searched on the address tab, within the state chosen.
        naEdt(new Runnable() {
            public void run() {
                try {
                    ((JTabbedPane) campo(cad, "tbdDivida")).setSelectedIndex(1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        escolher(cad, "txtUF", "AP");
        escrever(cad, "txtCidade", "CIDADE BUS");
        tecla(cad, "txtCidade", KeyEvent.VK_ENTER);
        assertEquals("CIDADE BUSCA", ((JTextField) campo(cad, "txtCidade")).getText());
        assertEquals(Integer.valueOf(cidade), campo(cad, "id_cidade"));
        assertNull(ultimaMensagem());
    }

    /**
     * Funcao.tiraDizima on the texts Java writes for 10 million ("1.0E7"), for an index of zero
     * (a division by zero: "Infinity", and "NaN" when the current index is zero as well), as
     * Calculo.calcularDivida hands them over. Its settings are made in its own transaction, undone
     * at the end, so the indices other tests keep are left alone.
     */
    @Test
    public void tiraDizimaNoCalculo() throws Exception {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -40);
        Date vencimento = cal.getTime();
        String data = new SimpleDateFormat("yyyy-MM-dd").format(vencimento);
        Connection c = acesso.novaTransacao();
        try {
            Statement st = c.createStatement();
            st.execute("DELETE FROM DIVIDA_PARAMETRO");
            st.execute("INSERT INTO DIVIDA_PARAMETRO (ID_EXERCICIO, CORRECAO) VALUES (" + ano + ", 0)");
            st.execute("DELETE FROM DIVIDA_INDICE");
            st.execute("INSERT INTO DIVIDA_INDICE (ID_INDICE, DATA, VL_INDICE, TIPO_VALOR) VALUES (1, '" + data + "', 1, 0)");
            // 10 000 000 corrected by 1 to 1: "1.0E7" for the corrected value and for the total.
            assertArrayEquals(new double[]{0, 0, 0, 1.0E7, 0}, Calculo.calcularDivida(c, 10000000, vencimento, 0, 0), 0.001);

            // Index 0 in the year due and 0 now: 1000 / 0 * 0 is "NaN".
            st.execute("UPDATE DIVIDA_INDICE SET VL_INDICE = 0");
            assertArrayEquals(new double[]{-1000, 0, 0, 0, 0}, Calculo.calcularDivida(c, 1000, vencimento, 2, 1), 0.001);

            // Index 0 in the year due, 1.10 the highest (the current one): 1000 / 0 * 1.10 is "Infinity".
            st.execute("INSERT INTO DIVIDA_INDICE (ID_INDICE, DATA, VL_INDICE, TIPO_VALOR) VALUES (2, '2000-01-01', 1.10, 0)");
            assertArrayEquals(new double[]{-1000, 0, 0, 0, 0}, Calculo.calcularDivida(c, 1000, vencimento, 2, 1), 0.001);
            st.close();
        } finally {
            c.rollback();
            c.close();
        }
        assertNull(ultimaMensagem());
    }
}

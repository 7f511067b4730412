/*
 * Builds the active-debt certificate report and either shows it, prints it or saves it as a PDF.
 * getRelatorio runs one query for the certificates of the debts matching a caller-supplied SQL
 * filter, and parcelado appends one row per active instalment agreement; each row is a Tabela
 * bean. exibirRelatorio and salvarRelatorio first read the organ's name, logo and address, plus
 * the signers' names and signature images, over the connection opened in the constructor. They
 * then fill the compiled certidao_pelvimex2 template with those parameters and the bean list. Both
 * methods close that connection, so each instance serves one report call.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
import componente.Util;

import pelvimex.Global;
import pelvimex.calculo.Calculo;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCertidaoDividaAtiva2
{

    /**
     * Source of every per-row query (newQuery) in getRelatorio, parcelado, getParcela and
     * getExercicio, and of the connection held in c.
     */
    private final Acesso acesso;
    /**
     * Opened once per instance in the constructor. Only the organ and configuration lookups, and
     * in salvarRelatorio the debtor-name lookup, run on it; both report methods close it when they
     * finish.
     */
    private final Connection c;
    /**
     * Null when mostrarProgress is false; every use below is guarded by that flag.
     */
    private DlgProgresso progress;
    /**
     * SQL fragment appended verbatim after the WHERE conditions of the main queries in
     * getRelatorio and parcelado, so it must be empty or start with a connective such as AND.
     */
    private String pesquisa = "";
    /**
     * Passed to the template unchanged as the ultima_atualizacao parameter.
     */
    private String ultima_atualizacao = "";
    /**
     * Read only by exibirRelatorio: true opens the filled report in a viewer, false sends it
     * straight to the printer.
     */
    private Boolean ver_tela = true;
    private boolean mostrarProgress = true;
    /**
     * When true, parcelado recomputes correction, fine, interest and total for each agreement
     * through Calculo instead of using the stored certificate values.
     */
    private final boolean calcular;

    /**
     * Stores the options and opens the transaction connection. If requested, it also shows a
     * progress dialog whose maximum is set later, when getRelatorio knows how many rows its main
     * query returned.
     */
    public RptCertidaoDividaAtiva2( Dialog pai, Acesso a, String pesquisa, boolean ver_tela, boolean mostrarProgress, String ultima_atualizacao, boolean calcular )
    {
        this.acesso = a;
        this.ver_tela = ver_tela;
        this.pesquisa = pesquisa;
        this.ultima_atualizacao = ultima_atualizacao;
        this.calcular = calcular;

        this.c = acesso.novaTransacao();

        this.mostrarProgress = mostrarProgress;
        if ( mostrarProgress )
        {
            progress = new DlgProgresso( pai, 0, 0 );
            progress.getLabel().setText( "Preparando relatório..." );
            progress.setMinProgress( 0 );
            progress.setVisible( true );
            // Paints the dialog synchronously so it appears before the caller's blocking report
            // work starts on the same thread.
            progress.paint( progress.getGraphics() );
        }
    }

    /**
     * Loads the organ and signer data, builds the bean list through getRelatorio and fills the
     * template. It then shows the result in a viewer or prints it, depending on ver_tela. Any
     * failure is reported through Util.erro and the method returns normally.
     */
    public void exibirRelatorio()
    {
        String nome_orgao = "";
        String cnpj = "";
        String endereco = "";
        String cidade = "";
        String titulo = "";
        String chefe = "";
        String chefe_cargo = "";
        String procurador = "";
        String procurador_cargo = "";
        String assessor = "";
        String assessor_cargo = "";
        int num_oab = 0;
        String procurador2 = "";
        String procurador_cargo2 = "";
        int num_oab2 = 0;

        // The city is left-joined, so its name and the city part of the title come out null when
        // the organ has no city.
        String sql = " SELECT O.NOME, O.LOGOTIPO, C.NOME, O.CNPJ, O.ENDERECO, O.CEP, O.TELEFONE \n"
                + "from CONTABIL_ORGAO O \n"
                + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n"
                + "where ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );

        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        byte[] ass_chefe = null;
        byte[] ass_advogado = null;
        byte[] ass_advogado2 = null;
        byte[] ass_assessor = null;
        try
        {
            qry = c.createStatement().executeQuery( sql );
            // Only the first row is read. If the organ id matches nothing, the getString calls
            // below throw, control jumps to the catch, and every value keeps its default.
            qry.next();

            nome_orgao = qry.getString( 1 );
            logotipo_bytes = qry.getBytes( 2 );
            cidade = qry.getString( 3 );
            cnpj = qry.getString( 4 );
            // Joins address, city, postal code and phone into one header line, giving the form
            // "ENDERECO - CIDADE - CEP <cep> <telefone>".
            titulo = qry.getString( 5 ) + " - " + qry.getString( 3 ) + " - CEP " + qry.getString( 6 ) + " " + qry.getString( 7 );
            endereco = qry.getString( 5 );
            // Closing the statement also closes its ResultSet, so qry can be reassigned to the
            // next query.
            qry.getStatement().close();

            sql = "select CHEFE, ASSINATURA_CHEFE, TITULO_CHEFE, PROCURADOR, ASSINATURA_ADVOGADO, TITULO_PROCURADOR, NUM_OAB ,\n"
                    + " PROCURADOR2, ASSINATURA_PROCURADOR2, TITULO_PROCURADOR2, NUM_OAB2, ASSESSOR, TITULO_ASSESSOR, ASSINATURA_ASSESSOR\n"
                    + "from DIVIDA_CONFIGURACAO \n"
                    + "where ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
            qry = c.createStatement().executeQuery( sql );
            qry.next();

            chefe = qry.getString( 1 );
            ass_chefe = qry.getBytes( 2 );
            chefe_cargo = qry.getString( 3 );
            procurador = qry.getString( 4 );
            ass_advogado = qry.getBytes( 5 );
            procurador_cargo = qry.getString( 6 );
            // JDBC getInt returns 0 for SQL NULL, so a missing registration number reaches the
            // template as 0.
            num_oab = qry.getInt( 7 );
            procurador2 = qry.getString( 8 );
            ass_advogado2 = qry.getBytes( 9 );
            procurador_cargo2 = qry.getString( 10 );
            num_oab2 = qry.getInt( 11 );
            assessor = qry.getString( 12 );
            assessor_cargo = qry.getString( 13 );
            ass_assessor = qry.getBytes( 14 );
            qry.getStatement().close();
        }
        catch (Exception e)
        {
            // The method does not stop here: the report is still filled, with the empty strings,
            // zeros and null images set above.
            Util.erro( "Falha ao obter órgão.", e );
        }
        finally
        {
            try
            {
                // Closes c right after the two lookups. getRelatorio runs on acesso's own queries,
                // so the rows can still be built, but another report call on this instance would
                // find c closed.
                c.close();
            }
            catch (Exception e)
            {
            }
        }

        // A no-argument ImageIcon holds a null image, so each image parameter is null when the
        // database returned no bytes.
        ImageIcon logotipo = new ImageIcon();
        if ( logotipo_bytes != null )
        {
            logotipo.setImage( Toolkit.getDefaultToolkit().createImage( logotipo_bytes ) );
        }

        ImageIcon assinatura_chefe = new ImageIcon();
        if ( ass_chefe != null )
        {
            assinatura_chefe.setImage( Toolkit.getDefaultToolkit().createImage( ass_chefe ) );
        }

        ImageIcon assinatura_advogado = new ImageIcon();
        if ( ass_advogado != null )
        {
            assinatura_advogado.setImage( Toolkit.getDefaultToolkit().createImage( ass_advogado ) );
        }

        ImageIcon assinatura_advogado2 = new ImageIcon();
        if ( ass_advogado2 != null )
        {
            assinatura_advogado2.setImage( Toolkit.getDefaultToolkit().createImage( ass_advogado2 ) );
        }

        ImageIcon assinatura_assessor = new ImageIcon();
        if ( ass_assessor != null )
        {
            assinatura_assessor.setImage( Toolkit.getDefaultToolkit().createImage( ass_assessor ) );
        }

        // Builds the rows from the pesquisa field. The bean property names of Tabela become the
        // template's field names.
        List lista = getRelatorio( pesquisa );
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource( lista );

        // Each key must match a parameter name declared in the compiled template; a key the
        // template does not declare is ignored by the fill.
        Map parametros = new HashMap();
        parametros.put( "orgao", nome_orgao );
        parametros.put( "cnpj", cnpj );
        parametros.put( "cidade", cidade );
        parametros.put( "data", Util.hoje() );
        parametros.put( "ultima_atualizacao", ultima_atualizacao );
        parametros.put( "titulo", titulo );
        parametros.put( "endereco", endereco );
        parametros.put( "brasao", logotipo.getImage() );
        parametros.put( "chefe", chefe );
        parametros.put( "assinatura_chefe", assinatura_chefe.getImage() );
        parametros.put( "chefe_cargo", chefe_cargo );

        parametros.put( "procurador", procurador );
        parametros.put( "procurador_cargo", procurador_cargo );
        parametros.put( "num_oab", num_oab );
        parametros.put( "assinatura_advogado", assinatura_advogado.getImage() );

        parametros.put( "procurador2", procurador2 );
        parametros.put( "procurador_cargo2", procurador_cargo2 );
        parametros.put( "num_oab2", num_oab2 );
        parametros.put( "assinatura_advogado2", assinatura_advogado2.getImage() );

        parametros.put( "assessor", assessor );
        parametros.put( "assessor_cargo", assessor_cargo );
        parametros.put( "assinatura_assessor", assinatura_assessor.getImage() );

        JasperPrint impressao = null;
        try
        {
            // The compiled template is read from the classpath. If it is missing, input is null
            // and the fill fails into the catch below.
            InputStream input = getClass().getResourceAsStream( "/pelvimex/jasper/certidao_pelvimex2.jasper" );
            impressao = JasperFillManager.fillReport( input, parametros, ds );
            input.close();
            if ( mostrarProgress )
            {
                // The progress dialog is closed once the fill, which is the slow part, has
                // finished, and before the viewer or printer takes over.
                progress.dispose();
            }
            if ( ver_tela )
            {
                // The false argument keeps closing the viewer window from exiting the application.
                JasperViewer viewer = new JasperViewer( impressao, false );
                // Excluding the viewer from modality keeps it usable even while a modal dialog,
                // such as the one that launched the report, stays open.
                viewer.setModalExclusionType( Dialog.ModalExclusionType.APPLICATION_EXCLUDE );
                viewer.setVisible( true );
            }
            else
            {
                if ( mostrarProgress )
                {
                    progress.setVisible( false );
                }
                // The false argument prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport( impressao, false );
            }
        }
        catch (Exception e)
        {
            if ( mostrarProgress )
            {
                progress.dispose();
            }
            Util.erro( "Falha ao gerar relatório.", e );
            System.out.println( "Falha ao gerar relatório. " + e );
        }

    }

    /**
     * Fills the same template as exibirRelatorio, without the assessor parameters, and writes it
     * as a PDF under caminho. id_peticao and id_pessoa only shape the file name. The rows still
     * come from the pesquisa field given to the constructor.
     */
    public void salvarRelatorio( String caminho, int id_peticao, int id_pessoa )
    {
        String nome_orgao = "";
        String cnpj = "";
        String endereco = "";
        String cidade = "";
        String titulo = "";
        String chefe = "";
        String chefe_cargo = "";
        String procurador = "";
        String procurador_cargo = "";
        int num_oab = 0;
        String procurador2 = "";
        String procurador_cargo2 = "";
        int num_oab2 = 0;

        String sql = " SELECT O.NOME, O.LOGOTIPO, C.NOME, O.CNPJ, O.ENDERECO, O.CEP, O.TELEFONE \n"
                + "from CONTABIL_ORGAO O \n"
                + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n"
                + "where ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );

        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        byte[] ass_chefe = null;
        byte[] ass_advogado = null;
        byte[] ass_advogado2 = null;
        try
        {
            qry = c.createStatement().executeQuery( sql );
            qry.next();

            nome_orgao = qry.getString( 1 );
            logotipo_bytes = qry.getBytes( 2 );
            cidade = qry.getString( 3 );
            cnpj = qry.getString( 4 );
            titulo = qry.getString( 5 ) + " - " + qry.getString( 3 ) + " - CEP " + qry.getString( 6 ) + " " + qry.getString( 7 );
            endereco = qry.getString( 5 );
            qry.getStatement().close();

            // Unlike exibirRelatorio, this query reads no assessor columns, so the template
            // receives no assessor parameters from this method.
            sql = "select CHEFE,ASSINATURA_CHEFE, TITULO_CHEFE, PROCURADOR, ASSINATURA_ADVOGADO,TITULO_PROCURADOR, NUM_OAB ,\n"
                    + " PROCURADOR2, ASSINATURA_PROCURADOR2,TITULO_PROCURADOR2, NUM_OAB2\n"
                    + "from DIVIDA_CONFIGURACAO \n"
                    + "where ID_ORGAO = " + Util.quotarStr( Global.Orgao.id );
            qry = c.createStatement().executeQuery( sql );
            qry.next();

            chefe = qry.getString( 1 );
            ass_chefe = qry.getBytes( 2 );
            chefe_cargo = qry.getString( 3 );
            procurador = qry.getString( 4 );
            ass_advogado = qry.getBytes( 5 );
            procurador_cargo = qry.getString( 6 );
            num_oab = qry.getInt( 7 );
            procurador2 = qry.getString( 8 );
            ass_advogado2 = qry.getBytes( 9 );
            procurador_cargo2 = qry.getString( 10 );
            num_oab2 = qry.getInt( 11 );
            qry.getStatement().close();
        }
        catch (Exception e)
        {
            // There is no finally here: c must stay open for the debtor-name lookup further down,
            // and it is closed at the end of the method.
            Util.erro( "Falha ao obter órgão.", e );
        }

        ImageIcon logotipo = new ImageIcon();
        if ( logotipo_bytes != null )
        {
            logotipo.setImage( Toolkit.getDefaultToolkit().createImage( logotipo_bytes ) );
        }

        ImageIcon assinatura_chefe = new ImageIcon();
        if ( ass_chefe != null )
        {
            assinatura_chefe.setImage( Toolkit.getDefaultToolkit().createImage( ass_chefe ) );
        }

        ImageIcon assinatura_advogado = new ImageIcon();
        if ( ass_advogado != null )
        {
            assinatura_advogado.setImage( Toolkit.getDefaultToolkit().createImage( ass_advogado ) );
        }

        ImageIcon assinatura_advogado2 = new ImageIcon();
        if ( ass_advogado2 != null )
        {
            assinatura_advogado2.setImage( Toolkit.getDefaultToolkit().createImage( ass_advogado2 ) );
        }

        // Rows come from acesso's own queries, not from c.
        List lista = getRelatorio( pesquisa );
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource( lista );

        Map parametros = new HashMap();
        parametros.put( "orgao", nome_orgao );
        parametros.put( "cnpj", cnpj );
        parametros.put( "cidade", cidade );
        parametros.put( "data", Util.hoje() );
        parametros.put( "ultima_atualizacao", ultima_atualizacao );
        parametros.put( "titulo", titulo );
        parametros.put( "endereco", endereco );
        parametros.put( "brasao", logotipo.getImage() );
        parametros.put( "chefe", chefe );
        parametros.put( "assinatura_chefe", assinatura_chefe.getImage() );
        parametros.put( "chefe_cargo", chefe_cargo );

        parametros.put( "procurador", procurador );
        parametros.put( "procurador_cargo", procurador_cargo );
        parametros.put( "num_oab", num_oab );
        parametros.put( "assinatura_advogado", assinatura_advogado.getImage() );

        parametros.put( "procurador2", procurador2 );
        parametros.put( "procurador_cargo2", procurador_cargo2 );
        parametros.put( "num_oab2", num_oab2 );
        parametros.put( "assinatura_advogado2", assinatura_advogado2.getImage() );

        JasperPrint impressao = null;
        try
        {
            InputStream input = getClass().getResourceAsStream( "/pelvimex/jasper/certidao_pelvimex2.jasper" );
            impressao = JasperFillManager.fillReport( input, parametros, ds );
            input.close();

            // Looks up the debtor's name only to build the file name. If no row matches, getString
            // throws and no file is written.
            sql = "select nome from pessoa where id_pessoa = " + id_pessoa;
            qry = c.createStatement().executeQuery( sql );
            qry.next();
            String nome = qry.getString( "nome" );
            qry.getStatement().close();

            // Adds a trailing separator that matches the path's style. For example, "C:\\saida"
            // gains a backslash, "/tmp/saida" gains "/", and a path that already ends in either
            // separator is left as is.
            if ( !caminho.endsWith( "/" ) && !caminho.endsWith( "\\" ) )
            {
                if ( caminho.contains( "/" ) )
                {
                    caminho += "/";
                }
                else
                {
                    caminho += "\\";
                }
            }

            // Names longer than 15 characters keep only their first 14. Dots and forward slashes
            // are dropped, and backslashes become dots; that replacement runs last, so those dots
            // survive. For example, id 57 and the name "ABCDEFGHIJKLMNOP" (16 characters) give
            // "57ABCDEFGHIJKLMN.pdf". A name of exactly 15 characters is kept whole.
            File f = new File( caminho + id_peticao + ( nome.length() > 15
                    ? nome.substring( 0, 14 ).replace( ".", "" ).replace( "/", "" ).replace( "\\", "." )
                    : nome.replace( ".", "" ).replace( "/", "" ).replace( "\\", "." ) ) + ".pdf" );
            // createNewFile returns false if the file already exists. That is harmless, because
            // FileOutputStream then truncates and overwrites it.
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream( f );
            // The finally closes the stream even when the PDF export throws, so the file handle is
            // not left open.
            try
            {
                JasperExportManager.exportReportToPdfStream( impressao, fos );
            }
            finally
            {
                fos.close();
            }
        }
        catch (Exception e)
        {
            Util.erro( "Falha ao gerar relatório.", e );
            System.out.println( "Falha ao gerar relatório. " + e );
        }
        finally
        {
            try
            {
                // Runs whether or not generation failed; the lookups and the name query have all
                // used c by this point.
                c.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns the bean list for the report. The main query yields one row per debt and certificate
     * of each matching petition. For each row, the method collects the law texts for the
     * petition's tribute types, sums that certificate's values, and lists every certificate of the
     * petition with its grand total. parcelado then appends the instalment rows to the same list.
     * The pesquisa argument is used, not the field of the same name.
     */
    public List getRelatorio( String pesquisa )
    {
        StringBuffer tributos_parc = null;
        List lista = new ArrayList();

        // pesquisa follows the WHERE clause here and in parcelado, so it may only use aliases that
        // both queries define: DP, DC and P. The address subquery picks a single address (LIMIT 1)
        // per person, inscription and debt type, and the outer left joins keep debts that have no
        // address.
        String sql = "\n"
                + " SELECT DISTINCT D.ID_DIVIDA, D.ID_EXERCICIO,D.ID_TIPO, DT.DESCRICAO AS TRIBUTO, P.ID_PESSOA, P.NOME AS DEVEDOR, P.RG, P.ID_PESSOA,\n"
                + " P.NOME AS DEVEDOR, REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, L.NOME AS LOGRADOURO,  DE.NUMERO, DE.COMPLEMENTO,  B.NOME AS \n"
                + " BAIRRO, C.NOME AS CIDADE ,C.UF, DP.ID_PETICAO,DP.N_EXECUCAO, D.INSCRICAO,  DC.ID_CERTIDAO, DC.DT_CERTIDAO, \n"
                + "  DE.CEP, DP.EXERCICIO_EXECUCAO, CASE WHEN DIVIDA_PARCELADA = 0 THEN 'DIVIDA NÃO \n"
                + " PARCELADA' ELSE 'DIVIDA PARCELADA' END AS PARCELADA  FROM DIVIDA D  \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  \n"
                + " inner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DI.ID_PETICAO \n"
                + " inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA \n"
                + " inner join DIVIDA_CERTIDAO_ITEM DCI on DCI.ID_PETICAO = DP.ID_PETICAO AND DCI.ID_CERTIDAO = DC.ID_CERTIDAO  \n"
                + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA \n"
                + " left join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)\n"
                + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                + " where DP.DIVIDA_PARCELADA IN (0,1) \n "
                + pesquisa + "\n"
                + " ORDER BY DP.N_EXECUCAO , P.NOME, D.INSCRICAO";

        EddyDataSource.Query qry = acesso.newQuery( sql );
        if ( mostrarProgress )
        {
            // The maximum is this query's row count. Each row whose sums are found advances the
            // bar by one here, and parcelado advances it once more per agreement.
            progress.setMaxProgress( qry.getRowCount() );
        }
        while (qry.next())
        {
            String leis = "";
            String leis_data = "";
            // Lists the distinct tribute types of the whole petition, not just this row's debt, to
            // choose the law references printed on the certificate.
            String sql_tributos_parc = "SELECT DISTINCT DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO\n"
                    + " FROM DIVIDA_CERTIDAO DC \n"
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO\n"
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PETICAO = DP.ID_PETICAO\n"
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                    + " WHERE DP.ID_PETICAO = " + qry.getInt( "ID_PETICAO" ) + "\n"
                    + " ORDER BY TRIBUTO";
            EddyDataSource.Query rs_trib_parc = acesso.newQuery( sql_tributos_parc );

            while (rs_trib_parc.next())
            {
                // Each distinct type appends its text. Type 6 adds the 1954/95 reference, and
                // types 2, 3, 27, 29, 34 and 40 add the 3475/09 one. So a petition with types 2
                // and 3 gets " e 3475/09  e 3475/09 ", while any other type adds nothing.
                if ( rs_trib_parc.getInt( "ID_TIPO" ) == 6 )
                {
                    leis += " e 1954/95 ";
                    leis_data += " e 1954, de 27 de Junho de 1995 ";
                }
                else if ( rs_trib_parc.getInt( "ID_TIPO" ) == 2 || rs_trib_parc.getInt( "ID_TIPO" ) == 3
                        || rs_trib_parc.getInt( "ID_TIPO" ) == 27 || rs_trib_parc.getInt( "ID_TIPO" ) == 29
                        || rs_trib_parc.getInt( "ID_TIPO" ) == 34 || rs_trib_parc.getInt( "ID_TIPO" ) == 40 )
                {

                    leis += " e 3475/09 ";
                    leis_data += " e 3475, de 22 de Dezembro de 2009 ";
                }
                else
                {
                    leis += "";
                    leis_data += "";
                }
            }

            StringBuffer cda = new StringBuffer();
            // Sums the four value columns for exactly this certificate, person, petition and debt.
            // VL_TOTAL is their sum; for example, 100 principal + 5 interest + 2 fine + 3
            // correction gives 110.
            String valores = "\n"
                    + " SELECT ID_CERTIDAO, SUM(VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(VL_JUROS) AS VL_JUROS, \n"
                    + " SUM(VL_MULTA) AS VL_MULTA, SUM(VL_CORRECAO) AS VL_CORRECAO, \n"
                    + " SUM(VL_PRINCIPAL) + SUM(VL_JUROS) + SUM(VL_MULTA) + SUM(VL_CORRECAO) AS VL_TOTAL \n"
                    + " FROM DIVIDA_CERTIDAO \n"
                    + " WHERE ID_PESSOA = " + qry.getInt( "ID_PESSOA" ) + "\n"
                    + " AND ID_PETICAO = " + qry.getInt( "ID_PETICAO" ) + "\n"
                    + " AND ID_CERTIDAO = " + qry.getInt( "ID_CERTIDAO" ) + "\n"
                    + " AND ID_DIVIDA = " + qry.getInt( "ID_DIVIDA" ) + "\n"
                    + " GROUP BY ID_CERTIDAO";
            EddyDataSource.Query rsVL = acesso.newQuery( valores );
            double vl_totalGeral = 0;
            double vl_principal = 0;
            double vl_correcao = 0;
            double vl_multa = 0;
            double vl_juros = 0;
            double vl_extenso = 0;
            // When the sums query finds no row, no Tabela is added for this row and the progress
            // bar does not move.
            if ( rsVL.next() )
            {
                vl_totalGeral = rsVL.getDouble( "VL_TOTAL" );
                vl_principal = rsVL.getDouble( "VL_PRINCIPAL" );
                vl_correcao = rsVL.getDouble( "VL_CORRECAO" );
                vl_multa = rsVL.getDouble( "VL_MULTA" );
                vl_juros = rsVL.getDouble( "VL_JUROS" );
                if ( mostrarProgress )
                {
                    progress.setProgress( progress.getProgress() + 1 );
                }

                // Lists every certificate of the petition. Each one adds "ID/EXERCICIO " to cda
                // and its total to vl_extenso, so certificates 12 and 13 of 2020 with totals
                // 100.00 and 50.50 give "12/2020 13/2020 " and 150.50.
                String sql_cda = "\n"
                        + " SELECT ID_CERTIDAO, EXERCICIO_EXECUCAO,VL_PRINCIPAL + VL_JUROS + VL_MULTA + VL_CORRECAO AS VL_TOTAL \n"
                        + " FROM DIVIDA_CERTIDAO DC \n"
                        + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO\n"
                        + " WHERE DP.ID_PETICAO = " + qry.getInt( "ID_PETICAO" );
                EddyDataSource.Query rs_cda = acesso.newQuery( sql_cda );
                while (rs_cda.next())
                {
                    cda.append( rs_cda.getString( "ID_CERTIDAO" ) ).append( "/" ).append( rs_cda.getString( "EXERCICIO_EXECUCAO" ) ).append( " " );
                    vl_extenso += rs_cda.getDouble( "VL_TOTAL" );
                }

                Tabela tab = new Tabela();
                tab.setCda( qry.getString( "ID_CERTIDAO" ) );
                tab.setId_peticao( qry.getInt( "ID_PETICAO" ) );
                tab.setDevedor( qry.getString( "DEVEDOR" ) );
                tab.setCpf( formatarCpfCnpj( qry.getString( "CPF_CNPJ" ) ) );
                tab.setRg( qry.getString( "RG" ) );
                tab.setTributo( qry.getString( "TRIBUTO" ) );
                tab.setExercicio( qry.getInt( "ID_EXERCICIO" ) );
                tab.setInscricao( qry.getString( "INSCRICAO" ) );
                // Counts this certificate's items through getParcela, for example "3 ".
                tab.setParcela( getParcela( qry.getInt( "ID_CERTIDAO" ) ) );
                tab.setVl_principal( vl_principal );
                tab.setVl_correcao( vl_correcao );
                tab.setVl_multa( vl_multa );
                tab.setVl_juros( vl_juros );
                // vl_corrigido is this certificate's own total, while vl_total and extenso carry
                // the sum over all of the petition's certificates, computed at 520.
                tab.setVl_corrigido( vl_totalGeral );
                tab.setLogradouro( qry.getString( "LOGRADOURO" ) );
                tab.setBairro( qry.getString( "BAIRRO" ) );
                tab.setCidade( qry.getString( "CIDADE" ) );
                tab.setUf( qry.getString( "UF" ) );
                tab.setNumero( qry.getString( "NUMERO" ) );
                tab.setCep( qry.getString( "CEP" ) );
                tab.setExercicio_execucao( qry.getString( "EXERCICIO_EXECUCAO" ) );
                tab.setExtenso( new Extenso( vl_extenso ).toString() );
                // The whole-petition total is formatted with the pattern ###,###,##0.00, and the
                // same number is spelled out through Extenso on the line above.
                tab.setVl_total( Util.formatarDecimal( "###,###,##0.00", vl_extenso ) );
                tab.setCda_duplic( cda );
                // tributos_parc is never assigned in this method, so these rows carry a null
                // tributos_parcelamento; only parcelado builds that list.
                tab.setTributos_parcelamento( tributos_parc );
                tab.setLeis( leis );
                tab.setLeis_data( leis_data );

                lista.add( tab );
            }

        }
        // The instalment rows come after all of these rows. Each block is sorted by its own ORDER
        // BY, so the list is not sorted as a whole.
        parcelado( lista, pesquisa );
        return lista;

    }

    /**
     * Appends one Tabela per active instalment agreement (CANCELADO_PARCELAMENTO = 0) on petitions
     * flagged DIVIDA_PARCELADA = 1. Each row gets the first address found for the petition, the
     * petition's certificate list and total, the list of tributes with their years, and the law
     * texts; with calcular set, the values are recomputed per agreement item.
     */
    public void parcelado( List lista, String pesquisa )
    {

        // The tribute column is the fixed label 'PARCELAM.DIVIDA ATIVA'. It is used only when the
        // agreement has no debt items, as checked further down. P is joined through the petition's
        // person here, whereas getRelatorio joins it through each debt's person.
        String sql = " SELECT DISTINCT 'PARCELAM.DIVIDA ATIVA' AS TRIBUTO, DPA.ID_PARCELAMENTO, DPA.DT_PARCELAMENTO,\n"
                + " DC.VL_PRINCIPAL, DC.VL_CORRECAO, DC.VL_MULTA, DC.VL_JUROS, DC.VL_TOTAL,DC.QTD_PARCELAS, P.ID_PESSOA,\n"
                + " P.NOME AS DEVEDOR, REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, DP.ID_PETICAO,DP.N_EXECUCAO, DP.EXERCICIO_EXECUCAO, \n"
                + " DC.ID_CERTIDAO, P.RG, CASE WHEN DIVIDA_PARCELADA = 0 THEN 'DIVIDA NÃO PARCELADA' ELSE  \n"
                + " 'DIVIDA PARCELADA' END AS PARCELADA \n"
                + " FROM DIVIDA_PARCELAMENTO DPA \n"
                + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DC.ID_PESSOA = DPA.ID_PESSOA  \n"
                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO \n"
                + " INNER JOIN PESSOA P on P.ID_PESSOA = DP.ID_PESSOA \n"
                + " WHERE DP.DIVIDA_PARCELADA = 1 \n"
                + " AND DPA.CANCELADO_PARCELAMENTO =0 \n"
                + " " + pesquisa
                + " ORDER BY DP.N_EXECUCAO , P.NOME";
        EddyDataSource.Query qry = acesso.newQuery( sql );

        while (qry.next())
        {
            StringBuffer cda = new StringBuffer();
            String leis = "";
            String leis_data = "";
            double vl_totalGeral = 0;

            // Unlike getRelatorio, every agreement row advances the bar, whether or not its later
            // lookups find data.
            if ( mostrarProgress )
            {
                progress.setProgress( progress.getProgress() + 1 );
            }

            // Finds one address for the petition through the agreement's debts. The inner join to
            // DIVIDA_ENDERECO means only debts that have an address qualify, and LIMIT 1 keeps the
            // first.
            String sql_end = "\n"
                    + " SELECT DISTINCT L.NOME AS LOGRADOURO, DE.NUMERO,  B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DE.CEP\n"
                    + " FROM DIVIDA_PARCELAMENTO DPA \n"
                    + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DC.ID_PESSOA = DPA.ID_PESSOA\n"
                    + " INNER JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DC.ID_PETICAO\n"
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = Dc.ID_PARCELAMENTO AND DI.ID_PESSOA = DC.ID_PESSOA\n"
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                    + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO \n"
                    + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA \n"
                    + " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO \n"
                    + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                    + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                    + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                    + " WHERE pe.ID_PETICAO = " + qry.getInt( "ID_PETICAO" ) + "\n"
                    + " LIMIT 1";
            EddyDataSource.Query rs_end = acesso.newQuery( sql_end );
            // Moves to the first row; its columns are read when the bean is filled further down.
            rs_end.next();

            // Same certificate list as in getRelatorio: "ID/EXERCICIO " per certificate, with
            // their totals added into vl_totalGeral.
            String sql_cda = "\n"
                    + " SELECT ID_CERTIDAO, EXERCICIO_EXECUCAO,VL_PRINCIPAL + VL_JUROS + VL_MULTA + VL_CORRECAO AS VL_TOTAL \n"
                    + " FROM DIVIDA_CERTIDAO DC \n"
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO\n"
                    + " WHERE DP.ID_PETICAO = " + qry.getInt( "ID_PETICAO" );
            EddyDataSource.Query rs_cda = acesso.newQuery( sql_cda );
            while (rs_cda.next())
            {
                cda.append( rs_cda.getString( "ID_CERTIDAO" ) ).append( "/" ).append( rs_cda.getString( "EXERCICIO_EXECUCAO" ) ).append( " " );
                vl_totalGeral += rs_cda.getDouble( "VL_TOTAL" );
            }

            // Builds "TRIBUTO/EXERCICIO " for each distinct tribute and year of the agreement's
            // debts, sorted by tribute and then by year, for example "A/2019 A/2020 B/2020 ".
            StringBuffer tributos_parc = new StringBuffer();
            String sql_tributos_parc = "SELECT DISTINCT DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO \n"
                    + " FROM DIVIDA_CERTIDAO DC \n"
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO\n"
                    + " INNER JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DI.ID_PESSOA = DPA.ID_PESSOA\n"
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                    + " WHERE DP.ID_PETICAO = " + qry.getInt( "ID_PETICAO" ) + "\n"
                    + " ORDER BY TRIBUTO, ID_EXERCICIO";
            EddyDataSource.Query rs_trib_parc = acesso.newQuery( sql_tributos_parc );

            while (rs_trib_parc.next())
            {
                tributos_parc.append( rs_trib_parc.getString( "TRIBUTO" ) ).append( "/" ).append( rs_trib_parc.getString( "ID_EXERCICIO" ) ).append( " " );
            }

            // Same law-text selection as getRelatorio, but the type list here includes 4 and does
            // not include 40, so type 40 adds nothing in this method.
            String sql_tributos_parc1 = "SELECT DISTINCT DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO\n"
                    + " FROM DIVIDA_CERTIDAO DC \n"
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO\n"
                    + " INNER JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PARCELAMENTO = DP.ID_PARCELAMENTO\n"
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DI.ID_PESSOA = DPA.ID_PESSOA\n"
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                    + " WHERE DP.ID_PETICAO = " + qry.getInt( "ID_PETICAO" ) + "\n"
                    + " ORDER BY TRIBUTO";
            EddyDataSource.Query rs_trib_parc1 = acesso.newQuery( sql_tributos_parc1 );

            while (rs_trib_parc1.next())
            {
                if ( rs_trib_parc1.getInt( "ID_TIPO" ) == 6 )
                {
                    leis += " e 1954/95 ";
                    leis_data += " e 1954, de 27 de Junho de 1995 ";
                }
                else if ( rs_trib_parc1.getInt( "ID_TIPO" ) == 2 || rs_trib_parc1.getInt( "ID_TIPO" ) == 3
                        || rs_trib_parc1.getInt( "ID_TIPO" ) == 4 || rs_trib_parc1.getInt( "ID_TIPO" ) == 27
                        || rs_trib_parc1.getInt( "ID_TIPO" ) == 29 || rs_trib_parc1.getInt( "ID_TIPO" ) == 34 )
                {
                    leis += " e 3475/09 ";
                    leis_data += " e 3475, de 22 de Dezembro de 2009 ";
                }
                else
                {
                    leis += "";
                    leis_data += "";
                }
            }

            Tabela tab = new Tabela();
            tab.setCda( qry.getString( "ID_CERTIDAO" ) );
            tab.setId_peticao( qry.getInt( "ID_PETICAO" ) );
            tab.setDevedor( qry.getString( "DEVEDOR" ) );
            tab.setCpf( formatarCpfCnpj( qry.getString( "CPF_CNPJ" ) ) );
            tab.setRg( qry.getString( "RG" ) );

            // Lists each tribute description and year reached through the agreement's items.
            sql = "select distinct dt.descricao, dv.id_exercicio from divida_tipo dt\n"
                    + "inner join divida dv on dv.id_tipo = dt.id_tipo\n"
                    + "inner join divida_item di on di.id_divida = dv.id_divida\n"
                    + "where di.id_parcelamento = " + qry.getInt( "ID_PARCELAMENTO" );
            EddyDataSource.Query qry_tipo_divida = acesso.newQuery( sql );
            // With no items, the fixed label from the main query is used; otherwise the label is
            // the built list.
            if ( qry_tipo_divida.getRowCount() == 0 )
            {
                tab.setTributo( qry.getString( "TRIBUTO" ) );
            }
            else
            {
                StringBuilder sb = new StringBuilder();
                while (qry_tipo_divida.next())
                {
                    String descricao = qry_tipo_divida.getString( 1 );
                    int id_exercicio = qry_tipo_divida.getInt( 2 );
                    sb.append( descricao ).append( "/" ).append( String.valueOf( id_exercicio ) ).append( " " );
                    // Called on every pass, so after the last row the tributo holds the full list,
                    // for example "A/2019 B/2020 ".
                    tab.setTributo( sb.toString() );
                }
            }

            double valor_correcao_calc = 0;
            double valor_multa_calc = 0;
            double valor_juros_calc = 0;
            double valor_total_calc = 0;
            // Each item of the agreement is recalculated separately and the four results are
            // summed. When calcular is false, all four sums stay 0.
            if ( calcular )
            {
                String sql_calc = "SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + qry.getInt( "ID_PARCELAMENTO" );
                EddyDataSource.Query qry_calc = acesso.newQuery( sql_calc );
                while (qry_calc.next())
                {
                    String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + qry_calc.getInt( "ID_PARCELAMENTO_ITEM" );
                    // The where fragment restricts the calculation to one agreement item. The
                    // returned array is read by position: correction, fine, interest and total.
                    // Each item gets a connection of its own from acesso.
                    double[] valor_corrigido = Calculo.calcularParcelamento( acesso.novaConexao(), sql_where );
                    valor_correcao_calc += valor_corrigido[0];
                    valor_multa_calc += valor_corrigido[1];
                    valor_juros_calc += valor_corrigido[2];
                    valor_total_calc += valor_corrigido[3];
                }
                // With calcular set, the spelled-out and formatted totals use the computed sum
                // instead of the certificate sum from sql_cda, even when that computed sum is 0.
                vl_totalGeral = valor_total_calc;
            }

            tab.setVl_principal( qry.getDouble( "VL_PRINCIPAL" ) );
            // A computed component is used only when it is positive. For example, if the computed
            // fine is 0, the stored VL_MULTA is shown instead. The principal always comes from the
            // stored certificate.
            tab.setVl_correcao( valor_correcao_calc > 0 ? valor_correcao_calc : qry.getDouble( "VL_CORRECAO" ) );
            tab.setVl_multa( valor_multa_calc > 0 ? valor_multa_calc : qry.getDouble( "VL_MULTA" ) );
            tab.setVl_juros( valor_juros_calc > 0 ? valor_juros_calc : qry.getDouble( "VL_JUROS" ) );
            tab.setVl_corrigido( valor_total_calc > 0 ? valor_total_calc : qry.getDouble( "VL_TOTAL" ) );
            // For these rows, parcela is the agreement's instalment count, not the item count that
            // getParcela returns.
            tab.setParcela( qry.getString( "QTD_PARCELAS" ) );

            tab.setLogradouro( rs_end.getString( "LOGRADOURO" ) );
            tab.setNumero( rs_end.getString( "NUMERO" ) );
            tab.setBairro( rs_end.getString( "BAIRRO" ) );
            tab.setCidade( rs_end.getString( "CIDADE" ) );
            tab.setUf( rs_end.getString( "UF" ) );
            tab.setCep( rs_end.getString( "CEP" ) );

            tab.setDt_parcelamento( qry.getDate( "DT_PARCELAMENTO" ) );
            // not_constant carries the agreement id, which getRelatorio's rows leave empty.
            tab.setNot_constant( qry.getString( "ID_PARCELAMENTO" ) );
            tab.setExercicio_execucao( qry.getString( "EXERCICIO_EXECUCAO" ) );
            tab.setExtenso( new Extenso( vl_totalGeral ).toString() );
            tab.setVl_total( Util.formatarDecimal( "###,###,##0.00", vl_totalGeral ) );

            tab.setCda_duplic( cda );
            tab.setTributos_parcelamento( tributos_parc );
            tab.setLeis( leis );
            tab.setLeis_data( leis_data );

            lista.add( tab );
        }

    }

    /**
     * COUNT without GROUP BY always yields exactly one row, so the loop runs once. The result is
     * the number of items for the certificate followed by a space: "3 " for three items, "0 " for
     * none.
     */
    public String getParcela( int id_certidao )
    {
        String out = "";

        String sql = " SELECT COUNT(PARCELA)AS PARCELA  \n"
                + "FROM DIVIDA_CERTIDAO_ITEM  \n"
                + "WHERE ID_CERTIDAO = " + id_certidao;
        EddyDataSource.Query qry = acesso.newQuery( sql );

        while (qry.next())
        {
            out += qry.getString( 1 ) + " ";
        }

        return out;
    }

    /**
     * Picks the mask by digit count: 11 digits get the CPF mask and 14 digits the CNPJ mask. Any
     * other length, including the "0" that the SQL substitutes for an empty document, falls back
     * to the CPF mask.
     */
    public String formatarCpfCnpj( String cpf_cnpj )
    {
        String cpfCnpjFormatado = "";
        if ( cpf_cnpj.length() == 11 )
        {
            cpfCnpjFormatado = Util.mascarar( "###.###.###-##", cpf_cnpj );
        }
        else if ( cpf_cnpj.length() == 14 )
        {
            cpfCnpjFormatado = Util.mascarar( "##.###.###/####-##", cpf_cnpj );
        }
        else
        {
            cpfCnpjFormatado = Util.mascarar( "###.###.###-##", cpf_cnpj );
        }

        return cpfCnpjFormatado;
    }

    /**
     * Returns the earliest exercise year among the person's debts on the petition, because ORDER
     * BY 1 with LIMIT 1 keeps the smallest. It returns 0 when there is no such debt.
     */
    public int getExercicio( int id_pessoa, int id_peticao )
    {
        int id_exercicio = 0;

        String sql = " SELECT DISTINCT D.ID_EXERCICIO FROM DIVIDA D  INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA WHERE D.ID_PESSOA = " + id_pessoa + " AND DI.ID_PETICAO = " + id_peticao + " ORDER BY 1 LIMIT 1";
        EddyDataSource.Query qry = acesso.newQuery( sql );

        if ( qry.next() )
        {
            id_exercicio = qry.getInt( 1 );
        }

        return id_exercicio;
    }

    /**
     * One report row. JRBeanCollectionDataSource reads it through its getters, so each template
     * field name must match a property name here, for example cda_duplic for getCda_duplic. Only
     * the setters called in getRelatorio and parcelado fill it; every other property keeps its
     * initial value.
     */
    public static class Tabela implements Cloneable
    {

        private String devedor = "";
        private int id_peticao = 0;
        private String cda = "";
        private String cpf = "";
        private String rg = "";
        private String tributo = "";
        private int exercicio = 0;
        private String inscricao = "";
        private String logradouro = "";
        private String numero = "";
        private String quadra = "";
        private String lote = "";
        private String complemento = "";
        private String bairro = "";
        private String cidade = "";
        private String uf = "";
        private String cep = "";
        private String parcela = "";
        private Date dt_venc = null;
        private double vl_principal = 0;
        private double vl_correcao = 0;
        private double vl_multa = 0;
        private double vl_juros = 0;
        private double vl_corrigido = 0;
        private String vl_total = "";
        private int id_divida = 0;
        private String extenso = "";
        private String exercicio_execucao = "";
        private String not_constant = "";
        /**
         * Replaced with the caller's buffer by setCda_duplic, so the row holds a reference to it
         * rather than a copy.
         */
        private StringBuffer cda_duplic = new StringBuffer();
        /**
         * Filled only for instalment rows. getRelatorio sets it to null, which replaces this
         * initial empty buffer.
         */
        private StringBuffer tributos_parcelamento = new StringBuffer();
        private String leis = "";
        private String leis_data = "";
        private Date dt_parcelamento = null;

        public int getId_peticao()
        {
            return id_peticao;
        }

        public void setId_peticao( int id_peticao )
        {
            this.id_peticao = id_peticao;
        }

        public String getLeis()
        {
            return leis;
        }

        public void setLeis( String leis )
        {
            this.leis = leis;
        }

        public String getLeis_data()
        {
            return leis_data;
        }

        public void setLeis_data( String leis_data )
        {
            this.leis_data = leis_data;
        }

        public StringBuffer getCda_duplic()
        {
            return cda_duplic;
        }

        public void setCda_duplic( StringBuffer cda_duplic )
        {
            this.cda_duplic = cda_duplic;
        }

        public String getNot_constant()
        {
            return not_constant;
        }

        public void setNot_constant( String not_constant )
        {
            this.not_constant = not_constant;
        }

        public String getExercicio_execucao()
        {
            return exercicio_execucao;
        }

        public void setExercicio_execucao( String exercicio_execucao )
        {
            this.exercicio_execucao = exercicio_execucao;
        }

        public int getId_divida()
        {
            return id_divida;
        }

        public void setId_divida( int id_divida )
        {
            this.id_divida = id_divida;
        }

        public String getBairro()
        {
            return bairro;
        }

        public void setBairro( String bairro )
        {
            this.bairro = bairro;
        }

        public String getCep()
        {
            return cep;
        }

        public void setCep( String cep )
        {
            this.cep = cep;
        }

        public String getCidade()
        {
            return cidade;
        }

        public void setCidade( String cidade )
        {
            this.cidade = cidade;
        }

        public String getComplemento()
        {
            return complemento;
        }

        public void setComplemento( String complemento )
        {
            this.complemento = complemento;
        }

        public String getCpf()
        {
            return cpf;
        }

        public void setCpf( String cpf )
        {
            this.cpf = cpf;
        }

        public String getDevedor()
        {
            return devedor;
        }

        public void setDevedor( String devedor )
        {
            this.devedor = devedor;
        }

        public Date getDt_venc()
        {
            return dt_venc;
        }

        public void setDt_venc( Date dt_venc )
        {
            this.dt_venc = dt_venc;
        }

        public int getExercicio()
        {
            return exercicio;
        }

        public void setExercicio( int exercicio )
        {
            this.exercicio = exercicio;
        }

        public String getInscricao()
        {
            return inscricao;
        }

        public void setInscricao( String inscricao )
        {
            this.inscricao = inscricao;
        }

        public String getLogradouro()
        {
            return logradouro;
        }

        public void setLogradouro( String logradouro )
        {
            this.logradouro = logradouro;
        }

        public String getLote()
        {
            return lote;
        }

        public void setLote( String lote )
        {
            this.lote = lote;
        }

        public String getNumero()
        {
            return numero;
        }

        public void setNumero( String numero )
        {
            this.numero = numero;
        }

        public String getParcela()
        {
            return parcela;
        }

        public void setParcela( String parcela )
        {
            this.parcela = parcela;
        }

        public String getQuadra()
        {
            return quadra;
        }

        public void setQuadra( String quadra )
        {
            this.quadra = quadra;
        }

        public String getRg()
        {
            return rg;
        }

        public void setRg( String rg )
        {
            this.rg = rg;
        }

        public String getTributo()
        {
            return tributo;
        }

        public void setTributo( String tributo )
        {
            this.tributo = tributo;
        }

        public String getUf()
        {
            return uf;
        }

        public void setUf( String uf )
        {
            this.uf = uf;
        }

        public double getVl_correcao()
        {
            return vl_correcao;
        }

        public void setVl_correcao( double vl_correcao )
        {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_corrigido()
        {
            return vl_corrigido;
        }

        public void setVl_corrigido( double vl_corrigido )
        {
            this.vl_corrigido = vl_corrigido;
        }

        public double getVl_juros()
        {
            return vl_juros;
        }

        public void setVl_juros( double vl_juros )
        {
            this.vl_juros = vl_juros;
        }

        public double getVl_multa()
        {
            return vl_multa;
        }

        public void setVl_multa( double vl_multa )
        {
            this.vl_multa = vl_multa;
        }

        public double getVl_principal()
        {
            return vl_principal;
        }

        public void setVl_principal( double vl_principal )
        {
            this.vl_principal = vl_principal;
        }

        public String getCda()
        {
            return cda;
        }

        public void setCda( String cda )
        {
            this.cda = cda;
        }

        public String getVl_total()
        {
            return vl_total;
        }

        public void setVl_total( String vl_total )
        {
            this.vl_total = vl_total;
        }

        public String getExtenso()
        {
            return extenso;
        }

        public void setExtenso( String extenso )
        {
            this.extenso = extenso;
        }

        public Date getDt_parcelamento()
        {
            return dt_parcelamento;
        }

        public void setDt_parcelamento( Date dt_parcelamento )
        {
            this.dt_parcelamento = dt_parcelamento;
        }

        /**
         * Object.clone makes a shallow copy: the clone shares the two StringBuffers and the Date
         * objects with the original. The CloneNotSupportedException cannot occur because the class
         * implements Cloneable, and it is rethrown unchecked to keep the signature clean.
         */
        public Tabela clonar()
        {
            try
            {
                return (Tabela) this.clone();
            }
            catch (CloneNotSupportedException ex)
            {
                throw new RuntimeException( ex );
            }
        }

        public StringBuffer getTributos_parcelamento()
        {
            return tributos_parcelamento;
        }

        public void setTributos_parcelamento( StringBuffer tributos_parc )
        {
            this.tributos_parcelamento = tributos_parc;
        }
    }
}
